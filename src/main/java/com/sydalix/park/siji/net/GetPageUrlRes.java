/*
 * Parses a reply whose content is a flat JSON object of page names mapped to addresses, copying
 * every key into urls.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class GetPageUrlRes extends BaseResponse {

    /** 网页地址, 如 "msgdetail" 消息详情 (地址 + 消息id) */
    public HashMap<String, String> urls = new HashMap<String, String>();

    @Override
    public void parseContent(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value is stored as text via optString, so non-string values are converted
            // rather than dropped.
            urls.put(key, json.optString(key));
        }
    }

}
