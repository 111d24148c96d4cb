/*
 * Makes one of the user's cars the default by sending user_id and that car's set_id. The reply is
 * parsed by UpdateCarForDefaultRes into a list of car rows, each carrying the setId key used here.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：用户默认车变更
 */
public class UpdateCarForDefaultReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 车辆内码 */
    public long setId;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_2.0.3_setcentercar";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        // The reply is a car list, not a bare acknowledgement.
        return UpdateCarForDefaultRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // setId must be an id from UpdateCarForDefaultRes.Rows, since both use the "set_id" key.
        JsonUtil.putOptional(json, "set_id", setId);
        return json;
    }

}
