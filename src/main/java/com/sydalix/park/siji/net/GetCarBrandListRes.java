/*
 * Reads a brand list grouped in two levels: each element of car_brand becomes a Rows with its
 * initial string, and each Rows fills its own brands from car_brand_name, one Brand per element
 * with a name and an id.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarBrandListRes extends BaseResponse {
    
    /**
     * The outer list is read from the car_brand key, not from rows.
     */
    public ArrayList<Rows> rows = new ArrayList<GetCarBrandListRes.Rows>();
    
    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "car_brand", rows, Rows.class);
    }
    
    public static class Rows implements IResponse {

        public String initial;
        public ArrayList<Brand> brands =  new ArrayList<GetCarBrandListRes.Brand>();
        
        @Override
        public void parseContent(JSONObject json) throws JSONException {
            JsonUtil.fillList(json, "car_brand_name", brands, Brand.class);
            initial = JsonUtil.optString(json, "initial");
        }
        
    }
    
    public static class Brand implements IResponse {

        public String brandName;
        /**
         * brandId is the value that GetCarSeriesReq sends as brand_id.
         */
        public long brandId;
        
        @Override
        public void parseContent(JSONObject json) {
            brandName = JsonUtil.optString(json, "brand_name");
            brandId = JsonUtil.optLong(json, "brand_id");
        }
        
    }
    
}
