/*
 * Submits user feedback text with an app type and a phone number to the addComproService service,
 * and reads the reply as FeedbackRes, which keeps nothing.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReq extends BaseRequest {
    
    public String appType;
    public String content;
    public String telephone;
    
    @Override
    public String getServiceId() {
        return "cwgjty_2015_addComproService";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return FeedbackRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        // All three fields are Strings passed exactly as set, including null for any field the
        // caller leaves unset.
        JSONObject json = new JSONObject();
        
        JsonUtil.putOptional(json, "app_type", appType);
        JsonUtil.putOptional(json, "telephone", telephone);
        JsonUtil.putOptional(json, "content", content);
        
        return json;
    }

}
