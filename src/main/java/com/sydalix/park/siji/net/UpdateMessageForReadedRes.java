/*
 * Reply to marking a message read; it adds no fields, and parseContent reads nothing.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 名称 消息阅读
 */
public class UpdateMessageForReadedRes extends BaseResponse {
    @Override
    public void parseContent(JSONObject content) {
        //无响应项
    }
}
