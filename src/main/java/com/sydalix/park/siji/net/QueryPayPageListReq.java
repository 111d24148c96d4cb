/*
 * Requests one page of parking payment orders for a user, filtered by order status. The reply is
 * parsed into QueryPayPageListRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：停车缴费订单分页查询
 */
public class QueryPayPageListReq extends BaseRequest {

    /** 用户id */
    public long userId;

    /** 订单状态, -9 表示全部 */
    public long status;

    /** 页码 */
    public String pageNo;

    /** 每页条数 */
    public String pageSize;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.7_queryParkingOrderList";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryPayPageListRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "user_id", userId);
        // status goes in as a long. Page number and page size go in as the strings the caller set,
        // e.g. "1" and "20".
        JsonUtil.putOptional(json, "status", status);
        JsonUtil.putOptional(json, "page_no", pageNo);
        JsonUtil.putOptional(json, "page_size", pageSize);
        return json;
    }

}
