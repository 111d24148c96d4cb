/*
 * Push read from the "push_user_close" entry, with no fields beyond the base action id and debug
 * flag.
 */
package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

/**
 * 刷新消息: 当前停车的车场状态需要重新加载
 */
public class RefreshPush extends PushMessage {

    @Override
    public String getJsonKey() {
        return "push_user_close";
    }
}
