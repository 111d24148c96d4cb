/*
 * Sends a park application for a user, together with the current position taken from the base
 * class, and reads the reply as ApplyUserParkRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyUserParkReq extends BaseRequest {

    public long userId;
    public long parkId;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_userpark_application";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return ApplyUserParkRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "lat", getLatitude());
        JsonUtil.putOptional(json, "lon", getLongitude());
        JsonUtil.putOptional(json, "user_id", userId);
        // pak_id is left out only when parkId is -9; the field starts at 0, so it is sent unless
        // the caller sets -9.
        if(parkId != -9) {
            JsonUtil.putOptional(json, "pak_id", parkId);
        }
        return json;
    }

}
