/*
 * Builds the add-car call: the user id, brand, line and plate number set on the public fields are
 * packed into the request JSON for the addsetcenter service, and the reply is read as AddCarRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarReq extends BaseRequest {

    
    public long userId;
    /**
     * oneBrand and line both start at -9 and are passed on with that value unless the caller sets
     * them.
     */
    public int oneBrand = -9;
    public String carNo;

    public int line = -9;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_2.0.3_addsetcenter";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return AddCarRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "one_brand", oneBrand);
        JsonUtil.putOptional(json, "line", line);
        JsonUtil.putOptional(json, "car_no", carNo);
        return json;
    }

}
