/*
 * Parses a payment message pushed by the server into fields for the user, car park, fees, order
 * and an optional red packet. Each field is read through JsonUtil under its own JSON key, and
 * several keys are short forms that differ from the field names. parseContent assigns the fields
 * and returns nothing.
 */
package com.sydalix.park.siji.bean;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

/**
 * 服务器推送的付款信息
 */
public class PushPayOrderBean extends BaseResponse {

    public boolean debug;

    public long userId;// 用户Id
    public long parkId;// 停车场Id
    public String parkName;// 停车场名称
    public String parkAddress;// 停车场地址
    public double parkFee;// 停车费用
    public double couponFee;// 优惠费用
    public String time;// 时间字符串
    public int type;// 订单类型
    public double realFee;// 实际付款费用
    public long merchantId;
    public String orderNo;// 订单号
    // 红包信息
    public String redPaperUrl;
    public String redPaperTitle;
    public String redPaperImage;
    public String redPaperContent;

    @Override
    public void parseContent(JSONObject json) {
        this.parkFee = JsonUtil.optDouble(json, "park_fee");
        this.couponFee = JsonUtil.optDouble(json, "coup_fee");
        this.realFee = JsonUtil.optDouble(json, "real_fee");
        this.merchantId = JsonUtil.optLong(json, "mid");
        this.orderNo = JsonUtil.optString(json, "order_num");
        // The park id and park address are read from keys with the "pak_" prefix, while the park
        // name uses "park_name".
        this.parkId = JsonUtil.optLong(json, "pak_id");
        this.parkName = JsonUtil.optString(json, "park_name");
        this.debug = JsonUtil.optBoolean(json, "debug");
        this.userId = JsonUtil.optLong(json, "user_id");
        this.type = JsonUtil.optInt(json, "type");
        this.parkAddress = JsonUtil.optString(json, "pak_address");
        this.time = JsonUtil.optString(json, "time");
        // The four red packet fields are set only when a "redPaper" key is present; otherwise they
        // keep their previous values, which are null on a fresh instance.
        if (json.has("redPaper")) {
            JSONObject redpaper = json.optJSONObject("redPaper");
            this.redPaperUrl = JsonUtil.optString(redpaper, "url");
            this.redPaperTitle = JsonUtil.optString(redpaper, "title");
            this.redPaperImage = JsonUtil.optString(redpaper, "image");
            this.redPaperContent = JsonUtil.optString(redpaper, "content");
        }
    }

}
