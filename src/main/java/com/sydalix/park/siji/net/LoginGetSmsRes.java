/*
 * Reads one integer result code from the "is_result" key without interpreting what the code means.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class LoginGetSmsRes extends BaseResponse {
	public int result; // 结果码

	public LoginGetSmsRes() {
	}

    @Override
    public void parseContent(JSONObject content) {
        result = JsonUtil.optInt(content, "is_result");
    }
}
