/*
 * Sends the user id and push client id to the daily configuration service. The reply is parsed
 * with GetPageUrlRes rather than a response type of its own.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：每日配置 (带上推送id); 响应为网页地址, 同 GetPageUrlReq
 */
public class QueryAppConfigReq extends BaseRequest {
    /**
     * Sent as user_id; it stays at the long default of 0 unless the caller sets it before sending.
     */
    public long userId;
    /** 推送id */
    public String clientId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_queryappconfig";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetPageUrlRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "client_id", clientId);
        return json;
    }
}
