/*
 * Marked deprecated. Parses one prepayment reply into two payment parameter sets at once.
 * parseContent hands the same flat content object to a WX reader and to an Alipay reader, so both
 * sets are filled on every reply. Keys that only one payment method uses are still looked up by
 * both readers' calls as written. The nested readers match those in PrepayParkUseTicketAndMoneyRes
 * field for field.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

@Deprecated
public class PrepayParkAgainRes extends BaseResponse {
    /**
     * Both holders are created together with the response, so parseContent can call into them
     * directly.
     */
    public WX wxPayInfo = new WX();
    public Alipay alipayInfo = new Alipay();


    public PrepayParkAgainRes() {
    }

    @Override
    public void parseContent(JSONObject content) {
        wxPayInfo.parseContent(content);
        // Each reader writes only its own fields, but both read the shared "sign" key, so
        // wxPayInfo.sign and alipayInfo.sign end up holding the same value.
        alipayInfo.parseContent(content);
    }

    /**
     * WeChat Pay parameters, all kept as Strings, including timestamp.
     */
    public static class WX implements IResponse {
        public String prepayId;
        public String sign;
        public String nonceStr;
        public String timestamp;
        public String appId;
        public String partnerId;
        public String packageValue;
        public String appKey;


        public WX() {
        }

        @Override
        public void parseContent(JSONObject content) {
            prepayId = JsonUtil.optString(content, "prepayid");
            sign = JsonUtil.optString(content, "sign");
            nonceStr = JsonUtil.optString(content, "noncestr");
            timestamp = JsonUtil.optString(content, "timestamp");
            appId = JsonUtil.optString(content, "appid");
            partnerId = JsonUtil.optString(content, "partnerid");
            packageValue = JsonUtil.optString(content, "packagevalue");
            appKey = JsonUtil.optString(content, "appkey");
        }
    }

    /**
     * Alipay order parameters, each read as a String from its snake_case key; the field named body
     * holds the "body" value, not a request body.
     */
    public static class Alipay implements IResponse {
        public String partner;
        public String inputCharset;
        public String signType;
        public String notifyUrl;
        public String rsaPrivate;
        public String outTradeNo;
        public String subject;
        public String paymentType;
        public String sellerId;
        public String totalFee;
        public String body;
        public String itBPay;
        public String service;
        public String price;
        public String orderSpec;
        public String sign;


        public Alipay() {
        }

        @Override
        public void parseContent(JSONObject content) {
            partner = JsonUtil.optString(content, "partner");
            inputCharset = JsonUtil.optString(content, "input_charset");
            signType = JsonUtil.optString(content, "sign_type");
            notifyUrl = JsonUtil.optString(content, "notify_url");
            rsaPrivate = JsonUtil.optString(content, "rsa_private");
            outTradeNo = JsonUtil.optString(content, "out_trade_no");
            subject = JsonUtil.optString(content, "subject");
            paymentType = JsonUtil.optString(content, "payment_type");
            sellerId = JsonUtil.optString(content, "seller_id");
            totalFee = JsonUtil.optString(content, "total_fee");
            body = JsonUtil.optString(content, "body");
            itBPay = JsonUtil.optString(content, "it_b_pay");
            service = JsonUtil.optString(content, "service");
            price = JsonUtil.optString(content, "price");
            orderSpec = JsonUtil.optString(content, "order_spec");
            sign = JsonUtil.optString(content, "sign");
        }
    }
}
