/*
 * Parses the car list returned after a default-car change. fillList turns the "rows" array into
 * Rows objects, each holding the plate, brand, series, default flag and setId, the same id the
 * request sends.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：用户默认车变更
 */
public class UpdateCarForDefaultRes extends BaseResponse {

    /**
     * Created at construction, so it is non-null before parsing.
     */
    public ArrayList<Rows> rows = new ArrayList<>();

    @Override
    public void parseContent(JSONObject content) throws JSONException {
        JsonUtil.fillList(content, "rows", rows, Rows.class);
    }

    /**
     * One car; isDefaultCar marks the one currently selected.
     */
    public static class Rows implements IResponse{

        /** 车牌号 */
        public String carNo;

        /** 品牌名称 */
        public String brandName;

        /** 系列名称 */
        public String seriesName;

        /** 是否是默认车 */
        public boolean isDefaultCar;

        /** 车ID */
        public long setId;

        @Override
        public void parseContent(JSONObject content) {
            carNo = JsonUtil.optString(content, "car_no");
            brandName = JsonUtil.optString(content, "brand_name");
            seriesName = JsonUtil.optString(content, "series_name");
            // The key is "isdefault_car", with no underscore after "is", so it does not follow the
            // field name.
            isDefaultCar = JsonUtil.optBoolean(content, "isdefault_car");
            setId = JsonUtil.optLong(content, "set_id");
        }
    }

}
