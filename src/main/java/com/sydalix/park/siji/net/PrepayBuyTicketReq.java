/*
 * Builds a purchase of a single coupon type with a quantity, sent to UserSession.getServerUrl()
 * and parsed with PrepayParkUseMoneyRes. It has the same shape as PrepayBuyShopTicketReq with one
 * row, except that cid, type and count sit at the top level instead of inside a "crows" list.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayBuyTicketReq extends BaseRequest {
    public long userId;
    public long couponId;
    /**
     * payMoney is a double here, while the parking prepayment requests send park_fee as a String.
     */
    public double payMoney;
    public long type;
    public long count; // 卡券数量

    public PrepayBuyTicketReq() {
    }

    @Override
    public String getServerUrl() {
        return UserSession.getServerUrl();
    }

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.1.0_payCoupons";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PrepayParkUseMoneyRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.putOptional(body, "user_id", userId);
        JsonUtil.putOptional(body, "cid", couponId);
        JsonUtil.putOptional(body, "pay_money", payMoney);
        JsonUtil.putOptional(body, "type", type);
        JsonUtil.putOptional(body, "count", count);
        return body;
    }

}
