/*
 * One request class for five coupon-order services. The service id given to the constructor picks
 * which one is called, while the body keys and the response type PushPayOrderBean stay the same.
 * Callers fill only the fields their service needs, and each field is added through
 * JsonUtil.putOptional.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.bean.PushPayOrderBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：停车券订单: 能否用券、提交停车券、在车场用券下单、查询订单、取消订单; 响应为订单 (同推送的付款信息)
 */
public class CouponOrderReq extends BaseRequest {
    /**
     * Pass one of these constants to the constructor. getServiceId returns it unchanged, so the
     * value chooses the remote operation.
     */
    public static final String USE_STATUS = "cwgjyh_3.5.0_queryusestatus";
    public static final String SUBMIT = "cwgjyh_3.5.0_submitcoupon";
    public static final String USE = "cwgjyh_3.5.0_usecoupon";
    public static final String QUERY = "cwgjyh_3.5.0_querycouponorder";
    public static final String CANCEL = "cwgjyh_3.5.0_cancelcouponorder";

    private final String serviceId;
    public long userId;
    /** 停车券id */
    public long couponId;
    /** 停车券编号 */
    public String couponCode;
    /** 商户(车场)id */
    public long merchantId;

    public CouponOrderReq(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PushPayOrderBean.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "coupon_id", couponId);
        // The wire keys differ from the field names: couponCode is sent as coupons_num and
        // merchantId as mid.
        JsonUtil.putOptional(json, "coupons_num", couponCode);
        JsonUtil.putOptional(json, "mid", merchantId);
        return json;
    }
}
