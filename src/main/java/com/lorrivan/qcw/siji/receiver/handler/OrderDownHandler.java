package com.lorrivan.qcw.siji.receiver.handler;

import com.lorrivan.qcw.siji.receiver.PushMessageHandler;

/**
 * 下单消息: 交给摇一摇(它等的车位下了单)或首页(前往停车的车场下了单, 打开下单成功页)
 */
public class OrderDownHandler extends PushMessageHandler {
}
