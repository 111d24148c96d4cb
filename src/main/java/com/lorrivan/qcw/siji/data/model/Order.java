package com.lorrivan.qcw.siji.data.model;

import com.lorrivan.qcw.siji.receiver.message.OrderDownMessage;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {

    public Long parkId;
    public String orderNo;

    public Order(OrderDownMessage message) {
        parkId = message.parkId;
        orderNo = message.orderNo;
    }
}
