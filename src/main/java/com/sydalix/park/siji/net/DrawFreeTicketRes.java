/*
 * Reads the free-coupon reply and keeps the coupon_id value as a long in couponId.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class DrawFreeTicketRes extends BaseResponse {

    public long couponId;

    @Override
    public void parseContent(JSONObject json) {
        couponId = JsonUtil.optLong(json, "coupon_id");
    }

}
