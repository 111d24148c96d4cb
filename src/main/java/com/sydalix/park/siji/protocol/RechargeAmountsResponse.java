/*
 * Keeps the amounts as one string. A caller splits it on commas, so 10,20,50 yields three amounts
 * in yuan.
 */
package com.sydalix.park.siji.protocol;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 名称：可选的充值金额 (元, 以逗号分隔)
 */
public class RechargeAmountsResponse extends BaseResponse {
    public String amounts;

    @Override
    public void parseContent(JSONObject content) {
        amounts = JsonUtil.optString(content, "amounts");
    }
}
