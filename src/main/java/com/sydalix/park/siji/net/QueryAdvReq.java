/*
 * Requests the advertisement list. The body is an empty JSON object, the service id selects the
 * backend call, and the reply is parsed into QueryAdvRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：广告列表
 */
public class QueryAdvReq extends BaseRequest {

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_queryadv";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryAdvRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        return new JSONObject();
    }

}
