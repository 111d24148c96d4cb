/*
 * Parses the coupon lists returned by three requests: the plain list, the per-lot list and the
 * expired page. parseContent hands the "rows" array to JsonUtil.fillList, which builds one Rows
 * per element. Each Rows in turn fills its parkList from "park_list" with ParkList objects, so
 * parsing goes two levels deep. Unlike the paged responses in this package, it reads no "is_next"
 * flag.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：查询免费津贴列表
 */
public class QueryTicketListRes extends BaseResponse {

    /**
     * Created at construction, so it is non-null before parseContent runs.
     */
    public ArrayList<Rows> rows = new ArrayList<>();

    @Override
    public void parseContent(JSONObject content) throws JSONException {
        JsonUtil.fillList(content, "rows", rows, Rows.class);
    }

    /**
     * One coupon. parseContent assigns every field, so initial values such as coupParks = null and
     * advType = 1 hold only until parsing. useStatus and type arrive as longs while advType is an
     * int, so compare each with the matching type.
     */
    public static class Rows implements IResponse{

        /** 可用优惠券面值 */
        public double money;

        /** 可用优惠券过期时间 */
        public Date expireDate;

        /** 优惠券id */
        public long couponId;

        /** 优惠券状态 1: 可用,0：不可用,-1:已过期,2:可转增 3:不可转增 4:优惠券锁定中*/
        public long useStatus;

        /** 优惠券类型1免费 2付费 3年卡*/
        public long type;

        /** 停车场描述（如果是免费优惠券，则该字段返回“停车场描述:”支持多个）格式如下：并选择停车场描述：XX停车场;XXX停车场;*/
        public String coupParks = null;

        /** 是否需要购买（true 付费、false 免费）*/
        public boolean isCoupon;

        /** 精确停车场列表 */
        public ArrayList<ParkList> parkList = new ArrayList<>();

        /** 商家名称 */
        public String businessName;

        /** 优惠券最低门槛金额 */
        public double minUsable;

        /** 交易id */
        public long tradeId;

        /** 优惠券编号 */
        public String couponsNum;

        /** 活动标题图片 */
        public String advTitleImg;

        /** 模板地址 */
        public String templateUrl;

        /** 活动设置类型 1-优惠券 2-广告 */
        public int advType = 1;

        /** 活动编号 */
        public long advId;

        /** 是否为自动互转优惠券 */
        public boolean isAutoHw;

        /** 优惠券说明 */
        public String psRemark;

        /** 使用说明 */
        public String useCondition;

        /** 使用有效时间（内容和内容单位） */
        public String useTime;

        /** 商户 id */
        public long bid;

        /** 记录id */
        public long recordId;

        /** 是否是通用券 */
        public boolean isCommonCoupon;

        /** 是否是夜间有效优惠券 */
        public boolean isNightCoupon;

        /** 是否是激活类优惠券 */
        public boolean isActivatableCoupon;

        /**
         * Two keys are easy to confuse. recordId comes from the bare "id" key, separate from
         * couponId's "coupon_id", and businessName comes from "bname". The expiry date is
         * converted by JsonUtil.optDate, so the accepted date format is defined there.
         */
        @Override
        public void parseContent(JSONObject content) throws JSONException {
            money = JsonUtil.optDouble(content, "money");
            expireDate = JsonUtil.optDate(content, "expire_date");
            couponId = JsonUtil.optLong(content, "coupon_id");
            useStatus = JsonUtil.optLong(content, "use_status");
            type = JsonUtil.optLong(content, "type");
            coupParks = JsonUtil.optString(content,"coup_parks");
            isCoupon = JsonUtil.optBoolean(content, "is_coupon");
            // This nested fillList is the only call here that can throw JSONException. The opt
            // readers are used elsewhere in methods that declare none. If it throws, the exception
            // reaches the caller and the fields assigned after this line keep their previous
            // values.
            JsonUtil.fillList(content, "park_list", parkList, ParkList.class);
            businessName = JsonUtil.optString(content, "bname");
            minUsable = JsonUtil.optDouble(content, "min_usable");
            tradeId = JsonUtil.optLong(content, "trade_id");
            couponsNum = JsonUtil.optString(content, "coupons_num");
            advTitleImg = JsonUtil.optString(content, "adv_title_img");
            templateUrl = JsonUtil.optString(content, "template_url");
            // Overwrites the initial 1. A row without "adv_type" therefore gets whatever optInt
            // returns for a missing key, not 1.
            advType = JsonUtil.optInt(content, "adv_type");
            advId = JsonUtil.optLong(content, "adv_id");
            isAutoHw = JsonUtil.optBoolean(content, "is_auto_hw");
            psRemark = JsonUtil.optString(content, "ps_remark");
            useCondition = JsonUtil.optString(content, "use_condition");
            useTime = JsonUtil.optString(content, "use_time");
            isCommonCoupon = JsonUtil.optBoolean(content, "is_common_coupon");
            isNightCoupon = JsonUtil.optBoolean(content, "is_night_coupon");
            isActivatableCoupon = JsonUtil.optBoolean(content, "is_activatable_coupon");
            bid = JsonUtil.optLong(content, "bid");
            // The server's generic "id" key is stored as recordId, distinct from couponId.
            recordId = JsonUtil.optLong(content, "id");
        }

        /**
         * One lot where the coupon applies. parkId comes from "mid" and pakId from "pak_id", so
         * they are two separate ids. Longitude and latitude stay strings, so callers must parse
         * them before any numeric use.
         */
        public static class ParkList implements IResponse{

            /** 停车场编号 */
            public long parkId;

            /** 停车场名称 */
            public String parkName;

            /** 停车库编号 */
            public long pakId;

            /** 经度 */
            public String longitude;

            /** 纬度 */
            public String latitude;

            /** 地址 */
            public String address;

            @Override
            public void parseContent(JSONObject json) {
                parkId = JsonUtil.optLong(json, "mid");
                parkName = JsonUtil.optString(json, "mname");
                pakId = JsonUtil.optLong(json, "pak_id");
                longitude = JsonUtil.optString(json, "lon");
                latitude = JsonUtil.optString(json, "lat");
                address = JsonUtil.optString(json, "address");
            }
        }
    }
}
