/*
 * Asks for the nearby-discount summary for one user. The body carries only user_id, taken from the
 * userId field when getContentJson runs, and the reply is parsed into QueryNearPrivilegeRes, which
 * holds the apply flag, the discount count and the lowest discount.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：周边优惠
 */
public class QueryNearPrivilegeReq extends BaseRequest {

    /** 用户id */
    public long userId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_querynearprivilege";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryNearPrivilegeRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        return json;
    }

}
