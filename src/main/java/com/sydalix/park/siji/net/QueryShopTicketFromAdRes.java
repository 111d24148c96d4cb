/*
 * Parses one page of vouchers a merchant offers at the moment. parseContent hands the "rows" array
 * to JsonUtil.fillList, which builds one Rows per element through that row's own parseContent. It
 * then reads "is_next" into hasNext. Rows maps short server keys such as "cid" and "lis_money"
 * onto descriptive fields.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权益图商家当前可领取的代金券列表响应内容
 */
public class QueryShopTicketFromAdRes extends BaseResponse{
    /** 是否存在下一页 */
    public boolean hasNext;
    /**
     * Created at construction, so callers never need a null check, even before parseContent runs.
     */
    public ArrayList<Rows> rows = new ArrayList<>();

    @Override
    public void parseContent(JSONObject content) throws JSONException {
        // Rows are filled before hasNext is read, so if fillList throws JSONException, hasNext
        // keeps its default false.
        JsonUtil.fillList(content, "rows", rows, Rows.class);
        hasNext = JsonUtil.optBoolean(content, "is_next");
    }

    public static class Rows implements IResponse{
        /** 代金券id */
        public long couponId;

        /** 代金券标题 */
        public String couponTitle;

        /** 代金券使用条件 */
        public String couponRemark;

        /** 代金券面额 */
        public double money;

        /** 最低消费 */
        public double lisMoney;

        /**
         * Read from "dis_money" as a double, next to money and lis_money.
         */
        public double disMoney;

        /** 商圈当前距离描述 */
        public String distanceDesc;

        /** 商户所属停车场 */
        public String parkName;

        /** 满赠总数量 */
        public long fullCount;

        /** 当前商圈商户此代金券已领取数量 */
        public long sendCount;

        @Override
        public void parseContent(JSONObject content) {
            // Every field here is read with an opt accessor, and this method declares no
            // JSONException, so missing keys are left to JsonUtil's defaults rather than aborting
            // the row.
            couponId = JsonUtil.optLong(content, "cid");
            couponTitle = JsonUtil.optString(content, "coupon_title");
            couponRemark = JsonUtil.optString(content, "coupon_remark");
            money = JsonUtil.optDouble(content, "money");
            lisMoney = JsonUtil.optDouble(content, "lis_money");
            disMoney = JsonUtil.optDouble(content, "dis_money");
            distanceDesc = JsonUtil.optString(content, "distance_desc");
            parkName = JsonUtil.optString(content, "park_name");
            fullCount = JsonUtil.optLong(content, "full_count");
            sendCount = JsonUtil.optLong(content, "send_count");
        }
    }
}
