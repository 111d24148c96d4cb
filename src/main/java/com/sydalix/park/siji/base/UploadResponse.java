/*
 * Upload reply whose r_content is read as a plain string instead of an object. It overrides
 * parseJson completely, so parseContent is not called from here and is left empty.
 */
package com.sydalix.park.siji.base;

import org.json.JSONObject;

public abstract class UploadResponse extends BaseResponse {

	public String content;

	@Override
	public void parseJson(JSONObject json) {
		resultCode = JsonUtil.optInt(json, "r_code");
		resultMessage = JsonUtil.optString(json, "r_msg");
		content = JsonUtil.optString(json, "r_content");
	}

	@Override
	public void parseContent(JSONObject json) {
	}
}
