/*
 * Builds the body of the wxUserLogin request from openid, unionid and optional device details, and
 * names WxLoginRes as the class that parses the reply.
 */
package com.sydalix.park.siji.net;

import android.text.TextUtils;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginReq extends BaseRequest {

    public String openid;
    public String unionid;
    public String imId;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.2.1_wxUserLogin";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return WxLoginRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject jo = new JSONObject();
        JsonUtil.putOptional(jo, "openid", openid);
        JsonUtil.putOptional(jo, "unionid", unionid);
        // TextUtils.isEmpty is true for both null and "", so im_id is added only when imId holds a
        // value.
        if (!TextUtils.isEmpty(imId)) {
            JsonUtil.putOptional(jo, "im_id", imId);
        }
        // The MAC address and serial number are read from the App singleton when the body is
        // built, so they must already be set to be sent.
        if (!TextUtils.isEmpty(App.getInstance().macAddress)) {
            JsonUtil.putOptional(jo, "mac_id", App.getInstance().macAddress);
        }
        if (!TextUtils.isEmpty(App.getInstance().serialNumber)) {
            JsonUtil.putOptional(jo, "device_id", App.getInstance().serialNumber);
        }
        return jo;
    }

}
