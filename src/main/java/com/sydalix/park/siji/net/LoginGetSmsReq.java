/*
 * Requests an SMS login code for a telephone number. The body carries type, telephone and
 * app_type, and the reply is parsed into LoginGetSmsRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginGetSmsReq extends BaseRequest {
	public long type; // 类型
	public String telephone; // 电话号码
	public String appType; // 程序类型

	public LoginGetSmsReq() {
	}

	@Override
	public String getServiceId() {
		return "cwgjty_2015_smsSendService";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return LoginGetSmsRes.class;
	}

	@Override
	public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        // Uses the same three keys, in the same order, as GetSmsVoiceReq; the two requests differ
        // only in service id and response type.
        JsonUtil.putOptional(body, "type", type);
        JsonUtil.putOptional(body, "telephone", telephone);
        JsonUtil.putOptional(body, "app_type", appType);
		return body;
	}
}
