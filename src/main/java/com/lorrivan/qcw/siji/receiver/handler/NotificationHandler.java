package com.lorrivan.qcw.siji.receiver.handler;

import com.lorrivan.qcw.siji.receiver.PushMessageHandler;

/**
 * 通知消息: 交给首页, 刷新标题栏和菜单
 */
public class NotificationHandler extends PushMessageHandler {
}
