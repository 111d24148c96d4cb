/*
 * Push message read from the "push_notification" entry. It carries only the action id and debug
 * flag that PushMessage parses.
 */
package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

/**
 * 通知消息: 首页刷新标题栏和菜单
 */
public class NotificationMessage extends PushMessage {

    @Override
    public String getJsonKey() {
        return "push_notification";
    }
}
