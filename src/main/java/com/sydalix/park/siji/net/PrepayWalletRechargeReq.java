/*
 * Prepay request for a wallet top-up that carries the user id, amount and payment type set by the
 * caller. It overrides the server URL with the one kept in UserSession, and its reply parses as
 * PrepayWalletRechargeRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：钱包充值预支付
 */
public class PrepayWalletRechargeReq extends BaseRequest {
    public long userId;
    public double money; // 充值金额
    /**
     * RechargeCallback treats a successful request with type 2 as paid at once, without waiting
     * for a separate payment result.
     */
    public long type; // 支付方式

    public PrepayWalletRechargeReq() {
    }

    @Override
    public String getServerUrl() {
        // Read from UserSession each time this method is called rather than stored in the request.
        return UserSession.getServerUrl();
    }

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.1.0_rechargePay";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PrepayWalletRechargeRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.putOptional(body, "user_id", userId);
        JsonUtil.putOptional(body, "money", money);
        JsonUtil.putOptional(body, "type", type);
        return body;
    }

}
