/*
 * Asks the getappversion service for the newest app version, sending the app type and system type
 * strings, and reads the result into GetNewestVersionRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewestVersionReq extends BaseRequest {

    public String appType;
    public String systemType;
    
    @Override
    public String getServiceId() {
        return "cwgjty_2015_getappversion";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetNewestVersionRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Both keys receive the caller's strings as set, so null is passed through for any field
        // left unset.
        JsonUtil.putOptional(json, "app_type", appType);
        JsonUtil.putOptional(json, "system_type", systemType);
        return json;
    }

}
