/*
 * Parses the login reply into the user id, a set of profile strings, a first-login flag and two
 * reward amounts. Age, industry and the other profile values are kept as the Strings they were
 * read as.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class LoginRes extends BaseResponse {
    public long userId; // 用户标识码
	public String carNo;
	public String headUrl; // 头像
	public String nickname; // 昵称
	public String industry; // 行业
	public String age; // 年龄
	public String sex; // 性别
	public String job; // 工作
	public String company; // 公司
	public String carSeries;
	public boolean isFirstLogin; // 是否第一次登陆
	public String sendMoney; // 送红包金额
	public String sendCoupon; // 送现金券金额

    public LoginRes() {
    }

    @Override
    public void parseContent(JSONObject content) {
        userId = JsonUtil.optLong(content, "user_id");
        carNo = JsonUtil.optString(content, "car_no");
        // The avatar is read from "head_url" here but from "user_head" in GetUserInfoRes.
        headUrl = JsonUtil.optString(content, "head_url");
        nickname = JsonUtil.optString(content, "nickname");
        industry = JsonUtil.optString(content, "industry");
        age = JsonUtil.optString(content, "age");
        sex = JsonUtil.optString(content, "sex");
        job = JsonUtil.optString(content, "job");
        company = JsonUtil.optString(content, "company");
        carSeries = JsonUtil.optString(content, "car_series");
        isFirstLogin = JsonUtil.optBoolean(content, "isfirst_login");
        // send_money and send_coupon use optStringOr with "0" as the fallback argument, unlike the
        // other strings, and the amounts stay as text, for example "5" rather than 5.
        sendMoney = JsonUtil.optStringOr(content, "send_money", "0");
        sendCoupon = JsonUtil.optStringOr(content, "send_coupon", "0");
    }
}
