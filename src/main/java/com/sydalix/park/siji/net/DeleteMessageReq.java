/*
 * Deletes a batch of messages for a user: the message ids are sent as one JSON array under
 * message_ids, next to user_id.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMessageReq extends BaseRequest {

    public long userId;
    public long[] messageIds;
    
    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.3.0_delmessage";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return DeleteMessageRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json's JSONArray array constructor wraps the long array, so ids such as {3, 7}
        // become the JSON array [3,7].
        JsonUtil.putOptional(json, "message_ids", new JSONArray(messageIds));
        JsonUtil.putOptional(json, "user_id", userId);
        return json;
    }

}
