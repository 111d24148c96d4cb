/*
 * Pays the remaining amount of a coupon order online. Callers fill the public fields, and the
 * overrides supply BaseRequest with the service id, PrepayParkUseMoneyRes as the response class
 * and the JSON body.
 */
package com.sydalix.park.siji.data;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.net.PrepayParkUseMoneyRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：停车券订单在线支付余下的金额 (车场确认后), 由 PayManager 发起
 */
public class PayRequest extends BaseRequest {
    public long userId;
    /** 支付金额 */
    public String amount;
    /** 订单号 */
    public String orderNo;
    /** 支付方式 1: 微信, 2: 支付宝, 3: 云闪付 */
    public long payType;
    /** 支付凭证 */
    public String payToken;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_paycouponorder";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PrepayParkUseMoneyRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // userId is sent from the field the caller filled, unlike OrderStatusRequest, which reads
        // it from UserSession; amount goes out unchanged as a string under the key money.
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "money", amount);
        JsonUtil.putOptional(json, "order_num", orderNo);
        JsonUtil.putOptional(json, "type", payType);
        JsonUtil.putOptional(json, "pay_token", payToken);
        return json;
    }
}
