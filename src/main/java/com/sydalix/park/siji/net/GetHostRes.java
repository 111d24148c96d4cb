/*
 * Reads the host lookup reply and keeps the ipUrl string for the requested domain name.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetHostRes extends BaseResponse {

    public String ipUrl;

    @Override
    public void parseContent(JSONObject json) {
        ipUrl = JsonUtil.optString(json, "ipUrl");
    }

}
