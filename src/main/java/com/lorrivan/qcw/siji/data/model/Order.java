/*
 * Holds order data from two sources. parse fills the fee, payment and park fields from a JSON
 * order. The OrderDownMessage constructor fills only the park, order, price and location fields
 * from a push message. Fields that the chosen source does not set keep their defaults: null, false
 * or 0.
 */
package com.lorrivan.qcw.siji.data.model;

import com.lorrivan.qcw.siji.receiver.message.OrderDownMessage;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单: 订单列表和详情中的订单(费用、支付、车场), 以及推送来的下单消息(摇车位成功)
 */
public class Order implements Serializable {

    /**
     * id is set only by parse, while orderId and demandId are set only from the push message.
     */
    public long id;
    public Long orderId;
    public Long parkId;
    public Long demandId;
    public String orderNo;
    public Date orderDate;
    /** 订单状态的名称, 如 "待支付" */
    public String status;
    public Double totalFee;
    public Double bookingFee;
    public Double parkingFee;
    /** 已支付的合计, 未支付时为 null */
    public Double totalPay;
    public Double onlinePay;
    public Double cashPay;
    public Double ticketPay;
    public String parkName;
    public String parkAddress;
    public String parkLatitude;
    public String parkLongitude;
    public boolean needOnlinePay;
    public boolean needCashPay;
    public boolean needCarNumber;
    public boolean cancelable;
    /** 下单消息: 车场的价格、地址、距离和位置 */
    public String price;
    public String address;
    public String distance;
    public String latitude;
    public String longitude;

    /**
     * Private, so parse is the only code that starts from an empty order.
     */
    private Order() {
    }

    public Order(OrderDownMessage message) {
        parkId = message.parkId;
        orderNo = message.orderNo;
        orderId = message.orderId;
        demandId = message.demandId;
        price = message.price;
        address = message.address;
        distance = message.distance;
        latitude = message.latitude;
        longitude = message.longitude;
    }

    /** 应答中的订单 */
    public static Order parse(JSONObject json) {
        Order order = new Order();
        order.id = json.optLong("id");
        order.orderNo = json.optString("order_no");
        // The order date is read as epoch milliseconds; a missing key gives the epoch.
        order.orderDate = new Date(json.optLong("order_date"));
        order.status = json.optString("status_name");
        order.totalFee = amount(json, "total_fee");
        order.bookingFee = amount(json, "booking_fee");
        order.parkingFee = amount(json, "parking_fee");
        order.totalPay = amount(json, "total_pay");
        order.onlinePay = amount(json, "online_pay");
        order.cashPay = amount(json, "cash_pay");
        order.ticketPay = amount(json, "ticket_pay");
        // optLong gives 0 when park_id is absent, so parkId is a non-null Long after parse.
        order.parkId = json.optLong("park_id");
        order.parkName = json.optString("park_name");
        order.parkAddress = json.optString("park_address");
        order.parkLatitude = json.optString("park_lat");
        order.parkLongitude = json.optString("park_lon");
        order.needOnlinePay = json.optBoolean("need_online_pay");
        order.needCashPay = json.optBoolean("need_cash_pay");
        order.needCarNumber = json.optBoolean("need_car_number");
        order.cancelable = json.optBoolean("cancelable");
        return order;
    }

    /**
     * Tells an absent key from zero. A missing total_pay gives null, while 0 gives 0.0; a value
     * that is not a number comes back from optDouble as NaN.
     */
    private static Double amount(JSONObject json, String key) {
        return json.has(key) ? Double.valueOf(json.optDouble(key)) : null;
    }
}
