/*
 * Asks for a user's balance. The caller sets userId, getContentJson sends it as user_id, and the
 * reply is read into GetWalletRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWalletReq extends BaseRequest {
	public long userId; // 用户标识码

	public GetWalletReq() {
	}

	@Override
	public String getServiceId() {
        return "cwgjyh_2015_3.3.0_queryuserbalance";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return GetWalletRes.class;
	}

	@Override
	public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        // The body has the same single key as GetUserInfoReq; only the service id and the response
        // type tell the two requests apart.
        JsonUtil.putOptional(body, "user_id", userId);
        return body;
    }
}
