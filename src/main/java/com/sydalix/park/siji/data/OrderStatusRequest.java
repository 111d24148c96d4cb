/*
 * Asks for the status of a coupon order. It overrides BaseRequest's service id and response class
 * (PushPayOrderBean), and builds the JSON body from orderNo, the coupon id and the user id, which
 * is read from UserSession each time the body is built rather than stored in a field.
 */
package com.sydalix.park.siji.data;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.bean.PushPayOrderBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：支付后确认停车券订单的状态 (订单号, 停车券id)
 */
public class OrderStatusRequest extends BaseRequest {
    public String orderNo;
    public long id;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_queryorderstatus";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PushPayOrderBean.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", UserSession.getUserId());
        JsonUtil.putOptional(json, "order_num", orderNo);
        JsonUtil.putOptional(json, "coupon_id", id);
        return json;
    }
}
