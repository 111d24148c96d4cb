/*
 * Request for one coupon's details that sends the session's user id and the caller-set coupon id.
 * The reply is parsed as CouponDialogData.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.CouponDialogData;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：停车券详情
 */
public class CouponDetailReq extends BaseRequest {
    /**
     * Set by the caller before sending, and read when the JSON body is built.
     */
    public long couponId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_querycoupondetail";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return CouponDialogData.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The user id is taken from UserSession when the body is built, not when the request
        // object is created.
        JsonUtil.putOptional(json, "user_id", UserSession.getUserId());
        JsonUtil.putOptional(json, "coupon_id", couponId);
        return json;
    }
}
