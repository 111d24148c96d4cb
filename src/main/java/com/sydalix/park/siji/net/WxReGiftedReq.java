/*
 * Builds the addgivencoupon request body from three long values and names WxReGiftedRes as the
 * class that parses the reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WxReGiftedReq extends BaseRequest {

    public long id;
    public long count;
    public long userId;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_addgivencoupon";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return WxReGiftedRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject jo = new JSONObject();
        // A field left unset keeps Java's long default of 0 and is handed to putOptional as 0.
        JsonUtil.putOptional(jo, "id", id);
        JsonUtil.putOptional(jo, "count", count);
        JsonUtil.putOptional(jo, "user_id", userId);
        return jo;
    }

}
