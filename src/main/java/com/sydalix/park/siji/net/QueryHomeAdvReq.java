/*
 * Requests the home-page discovery ads. The body is an empty JSON object, the service id selects
 * the backend call, and the reply is parsed into QueryHomeAdvRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：首页发现广告
 */
public class QueryHomeAdvReq extends BaseRequest {

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_queryhomeadv";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryHomeAdvRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        return new JSONObject();
    }

}
