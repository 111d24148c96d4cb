package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

/**
 * 车位状态消息: 车场和它的车位状态
 */
public class ParkingStatusPush extends PushMessage {

    public long parkId;
    public Integer status;
    /** 摇车位的需求 */
    public Long demandId;
}
