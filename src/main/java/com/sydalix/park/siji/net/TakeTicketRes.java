/*
 * Reads the result of claiming a voucher. The merchant name comes from "business" and the amount
 * from "money". Each element of the "parks" array becomes a Parks that holds only the lot name,
 * read from "mname".
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.IResponse;
import com.sydalix.park.siji.base.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：领取代金券
 */
public class TakeTicketRes extends BaseResponse {

    /** 商户名称  */
    public String businessName;

    /** 金额 */
    public double money;

    /** 可用的停车场 */
    public ArrayList<Parks> parks = new ArrayList<>();

    @Override
    public void parseContent(JSONObject content) throws JSONException {
        businessName = JsonUtil.optString(content, "business");
        money = JsonUtil.optDouble(content, "money");
        // Runs last, so if it throws JSONException, businessName and money are already set.
        JsonUtil.fillList(content, "parks", parks, Parks.class);
    }

    public static class Parks implements IResponse{
        /** 停车场名称 */
        public String parkName;

        @Override
        public void parseContent(JSONObject content) {
            parkName = JsonUtil.optString(content, "mname");
        }
    }

}
