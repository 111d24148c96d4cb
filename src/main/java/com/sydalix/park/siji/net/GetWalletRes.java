/*
 * Reads the balance as a String, so no numeric parsing or rounding happens here; a caller that
 * needs a number has to convert it.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetWalletRes extends BaseResponse {
	public String balance; // 余额

	public GetWalletRes() {
	}

    @Override
    public void parseContent(JSONObject content) {
        balance = JsonUtil.optString(content, "balance");
    }
}
