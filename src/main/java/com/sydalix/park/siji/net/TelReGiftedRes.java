/*
 * Reply to a coupon transfer; it adds no fields, and parseContent leaves the content unread.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 名称 转赠优惠券
 */
public class TelReGiftedRes extends BaseResponse {

    @Override
    public void parseContent(JSONObject contentJson) {
        //无响应数据
    }
}
