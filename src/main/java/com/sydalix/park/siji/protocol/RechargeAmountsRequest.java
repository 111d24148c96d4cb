/*
 * Requests the recharge amounts a user may choose from. The reply is parsed into
 * RechargeAmountsResponse.
 */
package com.sydalix.park.siji.protocol;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：可选的充值金额
 */
public class RechargeAmountsRequest extends BaseRequest {

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.1.0_queryrechargeamounts";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return RechargeAmountsResponse.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The user id is read from UserSession each time the body is built. It therefore reflects
        // UserSession at send time, not at the moment the request object was made.
        JsonUtil.putOptional(json, "user_id", UserSession.getUserId());
        return json;
    }
}
