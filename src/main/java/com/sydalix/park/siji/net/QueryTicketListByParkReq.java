/*
 * Requests the coupons a user can use at one parking lot. getContentJson sends user_id and the lot
 * id, and the reply is parsed by QueryTicketListRes, the same class the free-allowance list uses.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：查询可用优惠券
 */
public class QueryTicketListByParkReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /**
     * The lot id, sent under the key "pakid", not "park_id".
     */
    public long parkId;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.5.0_queryparkcoupons";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // Shared response class, so rows from this query have the same fields as the other
        // coupon-list queries.
        return QueryTicketListRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "pakid", parkId);
        return json;
    }

}
