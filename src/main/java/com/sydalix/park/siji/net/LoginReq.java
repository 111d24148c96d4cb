/*
 * Builds the login request from the phone number, SMS code, plate number and IMEI, then adds
 * device identifiers taken from the App singleton. getContentJson reads App.getInstance() at call
 * time, so the MAC address and serial number must already be set there when the body is built.
 */
package com.sydalix.park.siji.net;

import android.text.TextUtils;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends BaseRequest {
	public String telephone; // 电话号码
	public String smsCode; // 短信验证码
	public String carNo; // 车牌号
	public String imei; // IMEI
	
	public LoginReq() {
    }

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.0.0_login";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return LoginRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.putOptional(body, "telephone", telephone);
        JsonUtil.putOptional(body, "smscode", smsCode);
        JsonUtil.putOptional(body, "car_no", carNo);
        JsonUtil.putOptional(body, "imei", imei);
        // The IMEI goes to putOptional twice. It is passed under "imei" unconditionally, and under
        // "im_id" only when it is neither null nor empty. For example, an imei of "" is still
        // passed as "imei" but produces no "im_id".
        if (!TextUtils.isEmpty(imei)) {
            JsonUtil.putOptional(body, "im_id", imei);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing MAC address or serial number
        // leaves mac_id or device_id out of the body entirely.
        if (!TextUtils.isEmpty(App.getInstance().macAddress)) {
            JsonUtil.putOptional(body, "mac_id", App.getInstance().macAddress);
        }
        if (!TextUtils.isEmpty(App.getInstance().serialNumber)) {
            JsonUtil.putOptional(body, "device_id", App.getInstance().serialNumber);
        }
        return body;
    }
}
