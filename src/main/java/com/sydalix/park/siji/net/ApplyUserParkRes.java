/*
 * Reads the park application reply and keeps only the num string from the content JSON.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class ApplyUserParkRes extends BaseResponse {

    public String num;

    @Override
    public void parseContent(JSONObject json) {
        num = JsonUtil.optString(json, "num");
    }

}
