/*
 * Reads a list of parks from the parkList array, one Rows per element, each with an address, a
 * name and a park id.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonGoParkRes extends BaseResponse {
    
    /**
     * Starts empty and non-null; JsonUtil.fillList appends entries from the parkList key.
     */
    public ArrayList<Rows> rows = new ArrayList<GetCommonGoParkRes.Rows>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "parkList", rows, Rows.class);
    }
    
    public static class Rows implements IResponse {

        public String address;
        public String name;
        public long parkId;
        
        @Override
        public void parseContent(JSONObject json) {
            address = JsonUtil.optString(json, "address");
            name = JsonUtil.optString(json, "name");
            // The id key is pak_id, the same spelling ApplyUserParkReq uses when sending.
            parkId = JsonUtil.optLong(json, "pak_id");
        }
        
    }
    
}
