/*
 * Claims a free coupon through the getfreecoupon service by sending user_id, type and id as longs,
 * and reads the resulting coupon id from DrawFreeTicketRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawFreeTicketReq extends BaseRequest {

    public long userId;
    public long type;
    public long id;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_3.3.0_getfreecoupon";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return DrawFreeTicketRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // type and id are primitive longs, so any field the caller leaves unset is 0 when passed
        // here.
        JsonUtil.putOptional(json, "type", type);
        JsonUtil.putOptional(json, "id", id);
        return json;
    }

}
