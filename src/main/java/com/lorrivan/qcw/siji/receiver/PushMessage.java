package com.lorrivan.qcw.siji.receiver;

import java.io.Serializable;

/**
 * 推送消息: 由推送接收器交给首页 (意图参数 "push")
 */
public class PushMessage implements Serializable {
}
