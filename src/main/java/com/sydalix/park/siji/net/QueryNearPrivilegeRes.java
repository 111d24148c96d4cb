/*
 * Reads the nearby-discount summary into three fields with JsonUtil's opt readers, from the keys
 * can_apply, discount_count and lowest_discount.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 名称：周边优惠
 */
public class QueryNearPrivilegeRes extends BaseResponse {

    /** 是否可以申请开通 */
    public boolean canApply;

    /** 周边优惠数量 */
    public int discountCount;

    /** 最低折扣 (百分比) */
    public int lowestDiscount;

    @Override
    public void parseContent(JSONObject json) {
        canApply = JsonUtil.optBoolean(json, "can_apply");
        discountCount = JsonUtil.optInt(json, "discount_count");
        lowestDiscount = JsonUtil.optInt(json, "lowest_discount");
    }
}
