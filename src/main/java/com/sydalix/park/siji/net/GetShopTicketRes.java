/*
 * Holds a coupon description parsed from the content object. parseContent fills every field in one
 * pass, reading the money values as double and the counts and type as long.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetShopTicketRes extends BaseResponse {
    public double money;
    public double listMoney;
    public double discountMoney;
    public long type;
    public String useTerm;
    public String name;
    public long fullCount;
    public long sendCount;


    public GetShopTicketRes() {
    }

    @Override
    public void parseContent(JSONObject content) {
        money = JsonUtil.optDouble(content, "money");
        // The server keys are abbreviated ("lis_money", "dis_money"), so they do not match
        // listMoney and discountMoney letter for letter.
        listMoney = JsonUtil.optDouble(content, "lis_money");
        discountMoney = JsonUtil.optDouble(content, "dis_money");
        type = JsonUtil.optLong(content, "type");
        useTerm = JsonUtil.optString(content, "use_term");
        name = JsonUtil.optString(content, "name");
        fullCount = JsonUtil.optLong(content, "full_count");
        sendCount = JsonUtil.optLong(content, "send_count");
    }
}
