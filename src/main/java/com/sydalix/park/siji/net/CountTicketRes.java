/*
 * Reads the coupon count reply and stores the total key as a long in total.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class CountTicketRes extends BaseResponse {

    public long total;
    
    @Override
    public void parseContent(JSONObject json) {
        total = JsonUtil.optLong(json, "total");
    }

}
