/*
 * Reads the single agent phone number from a voice verification reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetSmsVoiceRes extends BaseResponse {
	public String agentPhoneNumber; // 电话号码


    public GetSmsVoiceRes() {
    }

    @Override
    public void parseContent(JSONObject content) {
        // Uses optStringOr with "" as its fallback argument, unlike the plain optString reads in
        // the other responses.
        agentPhoneNumber = JsonUtil.optStringOr(content, "agent_phone_num", "");
    }
}
