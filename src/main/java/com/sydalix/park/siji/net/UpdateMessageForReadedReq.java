/*
 * Marks one message as read for a user by sending message_id and user_id.
 * UpdateMessageForReadedRes reads no fields from the reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称 消息阅读
 */
public class UpdateMessageForReadedReq extends BaseRequest {
    /** 消息编号 */
    public long messageId;

    /** 用户id */
    public long userId;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.3.0_updatemessageread";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // A response class with an empty parseContent.
        return UpdateMessageForReadedRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // messageId and userId are both primitives, so either one defaults to 0 if the caller
        // never sets it.
        JsonUtil.putOptional(json, "message_id", messageId);
        JsonUtil.putOptional(json, "user_id", userId);
        return json;
    }
}
