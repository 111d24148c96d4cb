/*
 * Requests the details of one parking order, given by its number, from the queryParkingOrderDetail
 * service and reads them as GetPayRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayReq extends BaseRequest {
    
    public long orderNum;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.7_queryParkingOrderDetail";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return GetPayRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        
        // The key is the camelCase orderNum rather than a snake_case name like user_id, and its
        // value is a long.
        JsonUtil.putOptional(json, "orderNum", orderNum);
        
        return json;
    }

}
