package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：车牌列表
 */
public class QueryCarListRes extends BaseResponse {

    public ArrayList<Rows> rows = new ArrayList<Rows>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "rows", rows, Rows.class);
    }

    public static class Rows implements IResponse {

        public long setId;
        public String brandName;
        public String seriesName;
        public boolean isDefault;
        public String carNo;

        @Override
        public void parseContent(JSONObject json) {
            carNo = JsonUtil.optString(json, "car_no");
            brandName = JsonUtil.optString(json, "brand_name");
            seriesName = JsonUtil.optString(json, "series_name");
            isDefault = JsonUtil.optBoolean(json, "isdefault_car");
            setId = JsonUtil.optLong(json, "set_id");
        }
    }
}
