/*
 * Parses one page of parking payment orders. The rows array becomes Rows orders, and is_next
 * becomes hasMore, which tells a caller paging with QueryPayPageListReq whether to ask for the
 * next page.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：停车缴费订单分页查询
 */
public class QueryPayPageListRes extends BaseResponse {

    /** 是否存在下一页 */
    public boolean hasMore;

    public ArrayList<Rows> rows = new ArrayList<Rows>();

    @Override
    public void parseContent(JSONObject json) throws JSONException {
        JsonUtil.fillList(json, "rows", rows, Rows.class);
        hasMore = JsonUtil.optBoolean(json, "is_next");
    }

    public static class Rows implements IResponse {

        /** 订单号 */
        public long id;

        /** 支付时间 */
        public long payTime;

        /** 订单状态 */
        public int status;

        public String parkName;

        /** 金额 (厘) */
        public int amount;

        @Override
        public void parseContent(JSONObject json) {
            id = JsonUtil.optLong(json, "id");
            // payTime keeps the raw long from pay_time. amount is in 厘, so 12000 means 12 yuan.
            payTime = JsonUtil.optLong(json, "pay_time");
            status = JsonUtil.optInt(json, "status");
            parkName = JsonUtil.optString(json, "park_name");
            amount = JsonUtil.optInt(json, "amount");
        }
    }
}
