/*
 * Registers the device's push id for a user by sending user_id and push_id. UpdatePushClientidRes
 * reads nothing back.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：推送ID更新
 */
public class UpdatePushClientidReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 推送id */
    public String pushId;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.3.0_getyhpushid";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // Its response class has an empty parseContent.
        return UpdatePushClientidRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // pushId is a String passed as is, so null handling is left to putOptional.
        JsonUtil.putOptional(json, "push_id", pushId);
        return json;
    }

}
