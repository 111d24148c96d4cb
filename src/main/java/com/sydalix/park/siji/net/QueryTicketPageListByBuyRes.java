/*
 * Parses one page of coupon purchase records. The "rows" array becomes Rows objects through
 * JsonUtil.fillList, then "is_next" sets hasNext, which a pager checks before requesting another
 * page. Each Rows is one purchase line: merchant, lot, coupon title, face value and count.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：购券记录分页查询
 */
public class QueryTicketPageListByBuyRes extends BaseResponse {
    /** 是否存在下一页 */
    public boolean hasNext;
    /**
     * Created at construction, so it is non-null even when parsing fails early.
     */
    public ArrayList<Rows> rows = new ArrayList<>();

    @Override
    public void parseContent(JSONObject content) throws JSONException {
        JsonUtil.fillList(content, "rows", rows, Rows.class);
        // Read after the rows, so if fillList throws JSONException, hasNext stays false.
        hasNext = JsonUtil.optBoolean(content, "is_next");
    }

    public static class Rows implements IResponse{

        /** 优惠券id */
        public long couponId;

        /** 商户id */
        public long bid;

        /** 停车场id */
        public long parkId;

        /** 商户名称 */
        public String bizName;

        /** 停车场名称 */
        public String parkName;

        /** 优惠券标题 */
        public String couponTitle;

        /** 优惠券面值 */
        public double money;

        /** 张数 */
        public long count;

        @Override
        public void parseContent(JSONObject content) {
            couponId = JsonUtil.optLong(content, "cid");
            bid = JsonUtil.optLong(content, "bid");
            // The lot id comes from "pak_id". The merchant name key is "b_name" here but "bname"
            // in QueryTicketListRes, so the keys cannot be shared between the two.
            parkId = JsonUtil.optLong(content, "pak_id");
            bizName = JsonUtil.optString(content, "b_name");
            parkName = JsonUtil.optString(content, "park_name");
            couponTitle = JsonUtil.optString(content, "coupon_title");
            money = JsonUtil.optDouble(content, "money");
            count = JsonUtil.optLong(content, "count");
        }
    }
}
