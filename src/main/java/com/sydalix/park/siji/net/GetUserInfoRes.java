/*
 * Parses a user profile reply into public fields with one JsonUtil read per field. The ids are
 * read as long and everything else, sex included, as a String.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONObject;

public class GetUserInfoRes extends BaseResponse {
	public String headUrl; // 头像
	public String nickname; // 昵称
	public String sex; // 性别
	public long cityId; // 城市ID
	public String cityName; // 城市名称
	public long provinceId; // 省份ID
	public String provinceName; // 省份名称
	public String telephone; // 电话号码

    public GetUserInfoRes() {
    }

    @Override
    public void parseContent(JSONObject content) {
        // headUrl is read from "user_head", while LoginRes fills its headUrl from "head_url", so
        // keep each key as it is when editing either class.
        headUrl = JsonUtil.optString(content, "user_head");
        nickname = JsonUtil.optString(content, "nickname");
        sex = JsonUtil.optString(content, "sex");
        cityId = JsonUtil.optLong(content, "city_id");
        cityName = JsonUtil.optString(content, "city_name");
        provinceId = JsonUtil.optLong(content, "province_id");
        provinceName = JsonUtil.optString(content, "province_name");
        telephone = JsonUtil.optString(content, "telephone");
    }
}
