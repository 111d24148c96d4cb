/*
 * Asks the getcarseries service for the series of one brand, sending only brand_id, and reads the
 * reply as GetCarSeriesListRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarSeriesReq extends BaseRequest {

    public long brandId;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.0.0_getcarseries";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetCarSeriesListRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // brandId corresponds to the brandId read into GetCarBrandListRes.Brand; as a primitive
        // long, it is 0 if never set.
        JsonUtil.putOptional(json, "brand_id", brandId);
        return json;
    }

}
