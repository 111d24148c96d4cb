/*
 * Request for the user's payment config that sends the caller-set userId. The nested reply class
 * reads the pay token from the content.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：支付配置 (支付凭证)
 */
public class PayConfigReq extends BaseRequest {
    /**
     * Must be set by the caller. Unlike CouponDetailReq, this request does not read the user id
     * from UserSession.
     */
    public long userId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_querypayconfig";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PayConfigRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        return json;
    }

    public static class PayConfigRes extends BaseResponse {
        /** 支付凭证 */
        public String payToken;

        @Override
        public void parseContent(JSONObject content) {
            // PayConfigCallback saves this token into UserSession when the reply succeeds.
            payToken = JsonUtil.optString(content, "pay_token");
        }
    }
}
