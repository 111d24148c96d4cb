package com.lorrivan.qcw.siji.receiver.handler;

import com.lorrivan.qcw.siji.receiver.PushMessageHandler;

/**
 * 车位状态消息: 交给摇一摇或首页, 更新等待或停车的车位状态
 */
public class ParkingStatusHandler extends PushMessageHandler {
}
