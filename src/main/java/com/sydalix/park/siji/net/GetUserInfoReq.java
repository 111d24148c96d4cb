/*
 * Requests a user's profile by id. getContentJson sends only user_id, and the reply is parsed as
 * GetUserInfoRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoReq extends BaseRequest {
	public long userId; // 用户标识码

	public GetUserInfoReq() {
	}

	@Override
	public String getServiceId() {
		return "cwgjyh_2015_2.0.3_getuser";
	}

	@Override
    public Class<? extends BaseResponse> getResponseClass() {
		return GetUserInfoRes.class;
	}

	@Override
    public JSONObject getContentJson() throws JSONException {
		JSONObject body = new JSONObject();
        // userId is a primitive long, so a request built without setting it passes 0 to
        // putOptional as the id.
        JsonUtil.putOptional(body, "user_id", userId);
		return body;
	}

}
