/*
 * Reads the series list for one brand: each element of the car_series array becomes a Rows with a
 * series id, a series name and a logo string.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarSeriesListRes extends BaseResponse {

    /**
     * Starts empty and non-null; JsonUtil.fillList appends one Rows per car_series element.
     */
    public ArrayList<Rows> rows = new ArrayList<GetCarSeriesListRes.Rows>();
    
    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "car_series", rows, Rows.class);
    }
    
    public static class Rows implements IResponse {

        public long seriesId;
        public String seriesName;
        public String logo;
        
        @Override
        public void parseContent(JSONObject json) {
            seriesId = JsonUtil.optLong(json, "series_id");
            seriesName = JsonUtil.optString(json, "series_name");
            logo = JsonUtil.optString(json, "logo");
        }
        
    }

}
