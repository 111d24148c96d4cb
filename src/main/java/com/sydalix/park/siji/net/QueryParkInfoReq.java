/*
 * Requests the details of one car park for a user. The reply is parsed into QueryParkInfoRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：车场详情
 */
public class QueryParkInfoReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 停车场id */
    public long parkId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_queryparkinfo";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryParkInfoRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // The park id goes out under the key pak_id, the same key QueryParkListByVisitedRes reads
        // park ids from.
        JsonUtil.putOptional(json, "pak_id", parkId);
        return json;
    }

}
