/*
 * Sends a scanned QR code url with the user id to the scene coupon service, then parses the reply
 * according to its scantype. CheckQrCodeRes reads scantype first and then hands the same content
 * JSON to either TakeCoupon or BuyCoupon, so both shapes are read from one top-level object.
 * TakeCoupon also fills a list of Parks from its parks array. At most one of the two coupon fields
 * is set per reply, and the other stays null.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckQrCodeReq extends BaseRequest {

    public long userId;
    public String url;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.3.0_getscenecouponse";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return CheckQrCodeRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "url", url);
        return json;
    }
    
    /**
     * Nested response class named by getResponseClass above; because it is static, it needs no
     * request instance.
     */
    public static class CheckQrCodeRes extends BaseResponse {

        public TakeCoupon takeCoupon;
        public BuyCoupon buyCoupon;
        public long scanType;
        
        @Override
        public void parseContent(JSONObject json) throws JSONException {
            scanType = JsonUtil.optLong(json, "scantype");
            // A scantype of 0 builds a TakeCoupon and 1 builds a BuyCoupon; for any other value,
            // such as 2, both takeCoupon and buyCoupon stay null, so callers must check scanType
            // or test for null before use.
            if(scanType == 0L) {
                takeCoupon = new TakeCoupon();
                takeCoupon.parseContent(json);
            } else if(scanType == 1L) {
                buyCoupon = new BuyCoupon();
                buyCoupon.parseContent(json);
            }
        }
        
    }
    
    /** 领取优惠劵 */
    public static class TakeCoupon implements IResponse {

        public long couponId;
        public String carNo;
        public String expDate;
        public String business;
        public double money;
        /**
         * Starts empty and is filled from the parks array, one Parks per element, each with a park
         * id and a name.
         */
        public ArrayList<Parks> parks = new ArrayList<CheckQrCodeReq.Parks>();
        public boolean isAutoHw;
        public boolean isBoundCar;
        
        @Override
        public void parseContent(JSONObject json) throws JSONException {
            business = JsonUtil.optString(json, "business");
            carNo = JsonUtil.optString(json, "car_no");
            expDate = JsonUtil.optString(json, "exp_date");
            couponId = JsonUtil.optLong(json, "coupon_id");
            money = JsonUtil.optDouble(json, "money");
            isAutoHw = JsonUtil.optBoolean(json, "is_auto_hw");
            isBoundCar = JsonUtil.optBoolean(json, "is_bound_car");
            
            JsonUtil.fillList(json, "parks", parks, Parks.class);
        }
        
    }
    
    /** 购买优惠劵 */
    public static class BuyCoupon implements IResponse {

        public double money;
        public long cid;
        public String name;
        public double disMoney;
        public double lisMoney;
        public String useTerm;
        //数量
        public long sendCount;
        public long fullCount;
        public long type;
        
        @Override
        public void parseContent(JSONObject json) {
            // Every key here is read from the top-level content JSON rather than from a nested
            // object, because CheckQrCodeRes passes its own json straight in.
            money = JsonUtil.optDouble(json, "money");
            lisMoney = JsonUtil.optDouble(json, "lis_money");
            disMoney = JsonUtil.optDouble(json, "dis_money");
            type = JsonUtil.optLong(json, "type");
            useTerm = JsonUtil.optString(json, "use_term");
            name = JsonUtil.optString(json, "name");
            fullCount = JsonUtil.optLong(json, "full_count");
            sendCount = JsonUtil.optLong(json, "send_count");
            cid = JsonUtil.optLong(json, "cid");
        }
        
    }
    
    public static class Parks implements IResponse {

        public long parkId;
        public String name;
        
        @Override
        public void parseContent(JSONObject json) {
            // The park name is read from the mname key and the id from pak_id, not from name or
            // park_id.
            name = JsonUtil.optString(json, "mname");
            parkId = JsonUtil.optLong(json, "pak_id");
        }
        
    }
    
}
