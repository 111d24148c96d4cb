/*
 * Claims a voucher for the user. getContentJson sends the merchant id, user id, merchant code,
 * coupon id and a QR code address, and TakeTicketRes returns the merchant name, the amount and the
 * lots where it applies. The coupon id goes under the generic key "id" and the QR address under
 * "codeurl". Renaming the fields must not change these keys.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：领取代金券
 */
public class TakeTicketReq extends BaseRequest {

    /** 商户id */
    public long bid;

    /** 用户id */
    public long userId;

    /** 商家内码 */
    public String businessCode;

    /** 优惠券id */
    public long ticketId;

    /** 二维码地址 */
    public String codeUrl;


    @Override
    public String getServiceId() {
        return "cwgjyh_2015_getcouponse";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // The reply also lists the lots where the claimed voucher can be used.
        return TakeTicketRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "bid" , bid);
        JsonUtil.putOptional(json, "user_id" , userId);
        JsonUtil.putOptional(json, "business_code", businessCode);
        // The server knows ticketId only as "id".
        JsonUtil.putOptional(json, "id" , ticketId);
        JsonUtil.putOptional(json, "codeurl" , codeUrl);
        return json;
    }

}
