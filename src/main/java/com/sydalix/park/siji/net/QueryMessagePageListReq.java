/*
 * Requests one page of message-center entries for a user. It sends the user id, page number and
 * page size, and the reply is parsed into QueryMessagePageListRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：消息中心分页查询
 */
public class QueryMessagePageListReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 页码 */
    public String pageNo;

    /** 每页条数 */
    public String pageSize;

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.3.0_querymessage";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryMessagePageListRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        // Page number and page size are strings and go out as the caller set them. To page
        // forward, a caller must format the next number itself, e.g. "2" after "1".
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "page_no", pageNo);
        JsonUtil.putOptional(json, "page_size", pageSize);
        return json;
    }

}
