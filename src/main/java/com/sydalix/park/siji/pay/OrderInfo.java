/*
 * Holds the Alipay order fields as public strings that other code sets, plus price as a float
 * alongside the string totalFee.
 */
package com.sydalix.park.siji.pay;

/**
 * 支付宝订单信息(由服务器预支付返回)
 */
public class OrderInfo {
    public String outTradeNo;
    public String partner;
    public String sellerId;
    public String notifyUrl;
    public String subject;
    public String body;
    public String totalFee;
    public String service;
    public String paymentType;
    public String inputCharset;
    public String orderSpec;
    public String sign;
    public float price;
}
