/*
 * Reports a share for the given gid to the is_givensuccess service, always with success set to
 * true.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WxShareSuccessReq extends BaseRequest {

    public long gid;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_is_givensuccess";
    }

    /**
     * The reply is parsed with DeleteMessageRes, so it yields only what that class reads.
     */
    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return DeleteMessageRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject jo = new JSONObject();
        JsonUtil.putOptional(jo, "gid", gid);
        JsonUtil.putOptional(jo, "success", true);
        return jo;
    }

}
