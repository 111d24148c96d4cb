/*
 * Queries the queryweburl service with an empty content JSON and reads the reply as GetPageUrlRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

public class GetPageUrlReq extends BaseRequest {
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.3.0_queryweburl";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetPageUrlRes.class;
    }

    @Override
    public JSONObject getContentJson() {
        return new JSONObject();
    }

}
