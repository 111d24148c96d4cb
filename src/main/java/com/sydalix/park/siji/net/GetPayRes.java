/*
 * Maps a payment summary reply onto public fields. parseContent reads each value from the content
 * object through JsonUtil, as a String, long, int or boolean depending on the field. Several field
 * names differ from the server's keys: carNumber comes from "carNo", orderNumber from "orderNum"
 * and parkingLotName from "parkName". The key strings, not the field names, therefore fix the wire
 * format.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetPayRes extends BaseResponse {
    public String busName; // 商家名称
    public String carNumber; // 车牌号码
    public String orderNumber; // 订单号
    public String parkingLotName; // 停车场名称
    public long parkingTime; // 停车时间
    public int couponAmount; // 优惠券金额
    public int realAmount; // 实际金额
    public int totalAmount; // 总金额
    public boolean isPaper;


    public GetPayRes() {
    }

    @Override
    public void parseContent(JSONObject content) {
        busName = JsonUtil.optString(content, "busName");
        carNumber = JsonUtil.optString(content, "carNo");
        orderNumber = JsonUtil.optString(content, "orderNum");
        parkingLotName = JsonUtil.optString(content, "parkName");
        parkingTime = JsonUtil.optLong(content, "parkingTime");
        // The amounts are read with optInt, while GetShopTicketRes reads its money values with
        // optDouble.
        couponAmount = JsonUtil.optInt(content, "couponMoney");
        realAmount = JsonUtil.optInt(content, "realMoney");
        totalAmount = JsonUtil.optInt(content, "totalMoney");
        isPaper = JsonUtil.optBoolean(content, "isPaper");
    }
}
