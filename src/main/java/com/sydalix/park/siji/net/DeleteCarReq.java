/*
 * Asks the delsetcenter service to remove one saved car, identified by setId, for the given user,
 * and reads the reply as DeleteCarRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCarReq extends BaseRequest {

    public long userId;
    public long setId;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_2.0.3_delsetcenter";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return DeleteCarRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // setId is the set_id value that AddCarRes and DeleteCarRes.Rows read for each saved car.
        JsonUtil.putOptional(json, "set_id", setId);
        return json;
    }
    
}
