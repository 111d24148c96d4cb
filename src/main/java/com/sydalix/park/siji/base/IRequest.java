/*
 * Item that can write itself as a JSON object; JsonUtil.putList uses it to serialise list
 * elements.
 */
package com.sydalix.park.siji.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IRequest extends Serializable {

	JSONObject toJson() throws JSONException;
}
