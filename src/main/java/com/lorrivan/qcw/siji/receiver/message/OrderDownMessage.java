package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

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
}
