/*
 * Coupon detail response shown in the coupon dialog. parseContent fills each field from the
 * response content through JsonUtil's optional getters.
 */
package com.sydalix.park.siji.data;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 停车券详情 (CouponDetailReq 的响应), 显示在停车券弹窗中
 */
public class CouponDialogData extends BaseResponse {
    public long couponId;
    public String title;
    public String message;
    public String amount;
    public String validity;
    public String rule;
    public String imageUrl;
    public String note;

    @Override
    public void parseContent(JSONObject content) {
        // Each field reads the key of the same name in snake case; for example, imageUrl comes
        // from "image_url". How missing keys are filled is decided by JsonUtil.
        couponId = JsonUtil.optLong(content, "coupon_id");
        title = JsonUtil.optString(content, "title");
        message = JsonUtil.optString(content, "message");
        amount = JsonUtil.optString(content, "amount");
        validity = JsonUtil.optString(content, "validity");
        rule = JsonUtil.optString(content, "rule");
        imageUrl = JsonUtil.optString(content, "image_url");
        note = JsonUtil.optString(content, "note");
    }
}
