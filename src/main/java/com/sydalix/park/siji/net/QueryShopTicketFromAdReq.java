/*
 * Paged query for the coupons of the shop an ad link points to. The ad link's parameters are
 * copied as-is into the JSON body, followed by the user id and the paging values, and the reply is
 * parsed as QueryShopTicketFromAdRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 名称：广告链接所指商家的可购代金券分页查询 (参数为广告链接的参数)
 */
public class QueryShopTicketFromAdReq extends BaseRequest {
    /** 用户id */
    public long userId;

    /** 广告链接的参数 */
    public Map<String, String> adParams = new HashMap<String, String>();

    /** 页码 */
    public String pageNo;

    /** 每页条数 */
    public String pageSize;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.0_queryadshopcoupons";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return QueryShopTicketFromAdRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Ad parameters are written first. If one shares a key with user_id, page_no or page_size,
        // the later write of that field replaces it whenever that field is written.
        for (Map.Entry<String, String> param : adParams.entrySet()) {
            JsonUtil.putOptional(json, param.getKey(), param.getValue());
        }
        JsonUtil.putOptional(json, "user_id", userId);
        JsonUtil.putOptional(json, "page_no", pageNo);
        JsonUtil.putOptional(json, "page_size", pageSize);
        return json;
    }

}
