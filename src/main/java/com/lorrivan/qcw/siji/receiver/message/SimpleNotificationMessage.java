/*
 * Push read from the "push_simple_notification" entry. It holds a title and body text for display.
 */
package com.lorrivan.qcw.siji.receiver.message;

import com.lorrivan.qcw.siji.receiver.PushMessage;

import org.json.JSONObject;

/**
 * 简单通知: 显示在通知栏的标题和内容
 */
public class SimpleNotificationMessage extends PushMessage {

    public String title;
    public String content;

    @Override
    public String getJsonKey() {
        return "push_simple_notification";
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        title = json.optString("title");
        // Absent keys give empty strings, so neither field is ever null after parse.
        content = json.optString("content");
    }
}
