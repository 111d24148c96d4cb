package com.lorrivan.qcw.siji.receiver.handler;

import com.lorrivan.qcw.siji.receiver.PushMessageHandler;

/**
 * 车场关闭了请求: 交给摇一摇(没有等到车位)或首页(重新加载停车状态)
 */
public class UserCloseHandler extends PushMessageHandler {
}
