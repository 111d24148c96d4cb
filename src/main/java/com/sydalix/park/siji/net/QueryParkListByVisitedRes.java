/*
 * Parses the list of car parks a user has visited. Each park_list element becomes a Rows object
 * that holds only its park id.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：用户使用过的车场
 */
public class QueryParkListByVisitedRes extends BaseResponse {

    public ArrayList<Rows> parkList = new ArrayList<Rows>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "park_list", parkList, Rows.class);
    }

    public static class Rows implements IResponse {

        public long parkId;

        @Override
        public void parseContent(JSONObject json) {
            // Reads the id from pak_id, the same key QueryParkInfoReq uses when it sends a park
            // id.
            parkId = JsonUtil.optLong(json, "pak_id");
        }
    }
}
