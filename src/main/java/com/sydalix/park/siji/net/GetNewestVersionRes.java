/*
 * Reads the newest-version reply: version number and name, download URL, description and a
 * force-upgrade flag, each taken from its snake_case key in the content JSON.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetNewestVersionRes extends BaseResponse {

    public String appDes;
    public String appUrl;
    public boolean forceUpgrade;
    public String verName;
    public String verNo;
    
    @Override
    public void parseContent(JSONObject json) {
        verNo = JsonUtil.optString(json, "ver_no");
        appUrl = JsonUtil.optString(json, "app_url");
        verName = JsonUtil.optString(json, "ver_name");
        appDes = JsonUtil.optString(json, "app_des");
        forceUpgrade = JsonUtil.optBoolean(json, "force_upgrade");
    }

}
