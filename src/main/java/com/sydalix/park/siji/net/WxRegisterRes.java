/*
 * Copies the content of the wxRegister reply into the same fields, from the same keys, as
 * WxLoginRes does, so code that handles either result can read them the same way.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class WxRegisterRes extends BaseResponse {

    public long userId;
    public String carNo;
    public String headUrl;
    public String nickname;
    public String telephone;
    public String carSeries;
    public String sex;
    public String age;
    public String industry;
    public String job;
    public String company;

    public boolean isFirstLogin;
    public String sendMoney;
    public String sendCoupon;

    @Override
    public void parseContent(JSONObject jo) {
        // Each field reads its own snake_case key, e.g. head_url goes to headUrl and car_series to
        // carSeries; changing a key here does not change WxLoginRes.
        userId = JsonUtil.optLong(jo, "user_id");
        carNo = JsonUtil.optString(jo, "car_no");
        headUrl = JsonUtil.optString(jo, "head_url");
        nickname = JsonUtil.optString(jo, "nickname");
        telephone = JsonUtil.optString(jo, "telephone");
        industry = JsonUtil.optString(jo, "industry");
        age = JsonUtil.optString(jo, "age");
        sex = JsonUtil.optString(jo, "sex");
        job = JsonUtil.optString(jo, "job");
        company = JsonUtil.optString(jo, "company");
        carSeries = JsonUtil.optString(jo, "car_series");
        isFirstLogin = JsonUtil.optBoolean(jo, "isfirst_login");
        // send_money and send_coupon are read as strings with "0" passed as the fallback.
        sendMoney = JsonUtil.optStringOr(jo, "send_money", "0");
        sendCoupon = JsonUtil.optStringOr(jo, "send_coupon", "0");
    }
}
