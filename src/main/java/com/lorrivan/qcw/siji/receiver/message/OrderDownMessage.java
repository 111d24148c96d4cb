package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

/**
 * 下单消息: 在车场下了订单
 */
public class OrderDownMessage extends PushMessage {

    public long parkId;
    public String orderNo;
}
