/*
 * Order-placed push read from the "push_order_down" entry. It adds park, order, price and location
 * fields to the base action id and debug flag.
 */
package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

import org.json.JSONObject;

/**
 * 下单消息: 在车场下了订单
 */
public class OrderDownMessage extends PushMessage {

    public long parkId;
    public String orderNo;
    /** 摇车位的需求和它的订单: 车场的价格、地址、距离和位置 */
    public Long demandId;
    public Long orderId;
    public String price;
    public String address;
    public String distance;
    public String latitude;
    public String longitude;

    @Override
    public String getJsonKey() {
        return "push_order_down";
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Missing number keys fall back to 0 and missing text keys fall back to an empty string,
        // through the opt getters.
        parkId = json.optLong("park_id");
        orderNo = json.optString("order_no");
        // demand_id and order_id stay null when absent, while park_id becomes 0, so callers can
        // tell whether a demand or order id was sent.
        demandId = json.has("demand_id") ? Long.valueOf(json.optLong("demand_id")) : null;
        orderId = json.has("order_id") ? Long.valueOf(json.optLong("order_id")) : null;
        price = json.optString("price");
        address = json.optString("address");
        distance = json.optString("distance");
        // The coordinates are kept as strings, read from the "lat" and "lon" keys.
        latitude = json.optString("lat");
        longitude = json.optString("lon");
    }
}
