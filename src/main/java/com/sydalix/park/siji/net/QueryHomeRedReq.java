/*
 * Asks whether the user has a red packet for the home card. The body carries only user_id, read
 * from the userId field when getContentJson runs, and the reply is parsed into QueryHomeRedRes,
 * which holds the flag and the packet id.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：首页卡片红包
 */
public class QueryHomeRedReq extends BaseRequest {

    /** 用户id */
    public long userId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.7_queryHomeRedPaper";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryHomeRedRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        return json;
    }

}
