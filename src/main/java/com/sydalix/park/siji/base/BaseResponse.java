/*
 * Holds the server's reply code and message plus a local status that the request layer sets after
 * parsing. parseJson reads r_code and r_msg, then hands the r_content object to the subclass's
 * parseContent. isSuccess and isNetworkError look only at the local code, never at resultCode.
 */
package com.sydalix.park.siji.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse implements Serializable {

	public int resultCode; // 服务器返回的错误代码
	public String resultMessage; // 服务器返回的提示信息

	private int localCode; // 本地错误代码
	private String localMessage; // 本地提示信息

	public void parseJson(JSONObject json) throws JSONException {
		// A missing r_code becomes -9, and a missing or null r_msg becomes null.
		resultCode = JsonUtil.optInt(json, "r_code");
		resultMessage = JsonUtil.optString(json, "r_msg");
		// optJSONObject yields null when r_content is absent or not an object, so parseContent
		// must accept null.
		JSONObject content = json.optJSONObject("r_content");
		parseContent(content);
	}

	public abstract void parseContent(JSONObject json) throws JSONException;

	public boolean isSuccess() {
		// localCode starts at 0, so a new, unparsed response counts as success until the helper
		// sets a code.
		return localCode == 0;
	}

	public boolean isNetworkError() {
		return localCode == -200;
	}

	public void setLocalCode(int localCode) {
		this.localCode = localCode;
	}

	public int getLocalCode() {
		return localCode;
	}

	public void setLocalMessage(String localMessage) {
		this.localMessage = localMessage;
	}

	public String getLocalMessage() {
		return localMessage;
	}
}
