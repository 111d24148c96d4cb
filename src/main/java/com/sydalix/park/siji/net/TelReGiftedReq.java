/*
 * Sends a coupon transfer: the recipient's phone number, the coupon id under "id", how many
 * coupons to transfer, and the sender's user id. TelReGiftedRes reads no fields of its own from
 * the reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称 转赠优惠券
 */
public class TelReGiftedReq extends BaseRequest {
    /** 手机号码 */
    public String telephone;

    /** 优惠券id */
    public long giftId;

    /** 张数 */
    public long count;

    /** 用户id */
    public long userId;


    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_appgetgivencoupon";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // Its response class parses nothing from the content.
        return TelReGiftedRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "telephone" ,telephone);
        JsonUtil.putOptional(json, "id" ,giftId);
        // count is sent as a long, so a value of 3 asks to transfer three coupons of this id.
        JsonUtil.putOptional(json, "count" ,count);
        JsonUtil.putOptional(json, "user_id" ,userId);
        return json;
    }

}
