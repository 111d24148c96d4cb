/*
 * Builds the wxRegister request body from a phone number, an SMS code and the openid and unionid
 * pair, and names WxRegisterRes as the class that parses the reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WxRegisterReq extends BaseRequest {

    public String telephone;
    public String smsCode;
    public String openid;
    public String unionid;
    /**
     * Sent under the numeric service_id key with a default of 3; it is separate from the
     * getServiceId string that names the call.
     */
    public int serviceId = 3;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_1.0.0_wxRegister";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return WxRegisterRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject jo = new JSONObject();
        JsonUtil.putOptional(jo, "telephone", telephone);
        JsonUtil.putOptional(jo, "smscode", smsCode);
        JsonUtil.putOptional(jo, "openid", openid);
        JsonUtil.putOptional(jo, "service_id", serviceId);
        JsonUtil.putOptional(jo, "unionid", unionid);
        return jo;
    }

}
