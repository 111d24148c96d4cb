/*
 * Item filled from a JSON object; JsonUtil.fillList creates one per array element and calls
 * parseContent on it.
 */
package com.sydalix.park.siji.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IResponse extends Serializable {

	void parseContent(JSONObject json) throws JSONException;
}
