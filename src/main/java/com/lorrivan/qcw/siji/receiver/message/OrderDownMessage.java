package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

import org.json.JSONObject;

/**
 * 下单消息: 在车场下了订单
 */
public class OrderDownMessage extends PushMessage {

    public long parkId;
    public String orderNo;
    public Long demandId;

    @Override
    public String getJsonKey() {
        return "push_order_down";
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        parkId = json.optLong("park_id");
        orderNo = json.optString("order_no");
        demandId = json.has("demand_id") ? Long.valueOf(json.optLong("demand_id")) : null;
    }
}
