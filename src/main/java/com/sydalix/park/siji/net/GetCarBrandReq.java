/*
 * Fetches the car brand list by sending an empty content JSON to the getcarbrand service, and
 * reads the grouped reply as GetCarBrandListRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

public class GetCarBrandReq extends BaseRequest {

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.0.0_getcarbrand";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetCarBrandListRes.class;
    }

    @Override
    public JSONObject getContentJson() {
        return new JSONObject();
    }

}
