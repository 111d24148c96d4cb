/*
 * Builds a mall purchase of one or more coupons in a single request. The caller fills userId,
 * payMoney, type and the coupons list, and getContentJson writes them out with the list placed
 * under "crows". The request goes to UserSession.getServerUrl() rather than the base-class
 * address, and the reply is parsed with PrepayParkUseMoneyRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IRequest;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.UserSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayBuyShopTicketReq extends BaseRequest {
    public long userId;
    /**
     * Starts as an empty list, so putList is not handed null unless the field is reassigned; add
     * CouponRows entries before the body is built.
     */
    public ArrayList<CouponRows> coupons = new ArrayList<CouponRows>();
    public double payMoney;
    public long type;


    public PrepayBuyShopTicketReq() {
    }

    @Override
    public String getServerUrl() {
        return UserSession.getServerUrl();
    }

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.1.0_mallPayCoupons";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PrepayParkUseMoneyRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.putOptional(body, "user_id", userId);
        JsonUtil.putList(body, "crows", coupons);
        JsonUtil.putOptional(body, "pay_money", payMoney);
        JsonUtil.putOptional(body, "type", type);
        return body;
    }

    /**
     * One coupon line: each row writes its own cid, count and type object through toJson, built
     * the same way as the outer body.
     */
    public static class CouponRows implements IRequest {
        public long couponId;
        public long count;
        public long type;
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject body = new JSONObject();
            JsonUtil.putOptional(body, "cid", couponId);
            JsonUtil.putOptional(body, "count", count);
            JsonUtil.putOptional(body, "type", type);
            return body;
        }
    }

}
