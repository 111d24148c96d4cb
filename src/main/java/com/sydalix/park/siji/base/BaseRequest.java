/*
 * Abstract request that turns a subclass's service id and content into the form body the sender
 * posts. buildParams() puts the result of buildJsonBody() under a single "content" text field.
 * That JSON carries the subclass's service id and content beside common fields read from the app
 * singleton: app type, version name, coordinates and city. getResponseClass() tells the sender
 * which response type to create when parsing the reply.
 */
package com.sydalix.park.siji.base;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.UserSession;
import com.android.libs.net.RequestParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements Serializable {

	/**
	 * Read at send time, so a server change in the session applies to the next request built.
	 */
	public String getServerUrl() {
		return UserSession.getServerUrl();
	}

	public abstract String getServiceId();

	public abstract Class<? extends BaseResponse> getResponseClass();

	public abstract JSONObject getContentJson() throws JSONException;

	public String getAppType() {
		return "2";
	}

	public String getVersionName() {
		return App.getInstance().versionName;
	}
	
	public String getLongitude() {
		return String.valueOf(App.getInstance().longitude);
	}
	
	public String getLatitude() {
		return String.valueOf(App.getInstance().latitude);
	}
	
	public String getCityName() {
		return App.getInstance().city;
	}

	public RequestParams buildParams() throws JSONException {
		RequestParams params = new RequestParams();
		params.addText("content", buildJsonBody());
		return params;
	}

	public String buildJsonBody() throws JSONException {
		JSONObject body = new JSONObject();
		// putOptional skips null values and any whose text is "-9", so a subclass can leave a
		// field out by returning null.
		JsonUtil.putOptional(body, "service_id", getServiceId());
		JsonUtil.putOptional(body, "app_type", getAppType());
		JsonUtil.putOptional(body, "ver_name", getVersionName());
		// Coordinates are stringified doubles, so -9.0 prints as "-9.0" and is still sent.
		JsonUtil.putOptional(body, "lon", getLongitude());
		JsonUtil.putOptional(body, "lat", getLatitude());
		// A null city is sent as an empty string rather than dropped, so city_name is always
		// present in the body.
		if(getCityName() == null){
			JsonUtil.putOptional(body, "city_name", "");
		}else{
			JsonUtil.putOptional(body, "city_name", getCityName());
		}
		JsonUtil.putOptional(body, "content", getContentJson());
		return body.toString();
	}
}
