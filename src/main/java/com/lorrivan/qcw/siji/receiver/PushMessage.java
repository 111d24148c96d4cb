package com.lorrivan.qcw.siji.receiver;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 推送消息: 由推送接收器交给首页 (意图参数 "push")
 * 推送内容是 {键: 消息}, 键说明消息的种类; 消息带反馈给个推的动作号(action_id)和是否为调试消息(debug)
 */
public abstract class PushMessage implements Serializable {

    public int actionId;
    public boolean debugFlag;

    /** 推送内容中这种消息的键 */
    public abstract String getJsonKey();

    public void parse(JSONObject json) {
        actionId = json.optInt("action_id", 90000);
        debugFlag = json.optBoolean("debug");
    }
}
