/*
 * Asks the server for red-packet share content tied to an order. The body keys are camelCase,
 * "orderNum" and "shareType", unlike the snake_case keys elsewhere in this package. The reply is
 * parsed by RedPacketRes, which holds a link, image, title and text.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：红包接口
 */
public class RedPacketReq extends BaseRequest {


    /** 订单号*/
    public long orderNum;

    /**
     *类型
     *1：分享给微信好友
     *2：分享到微信朋友圈
     *3：分享到QQ好友
     *4：分享到QQ空间
     */
    public int shareType = 1;

    @Override
    public String getServiceId() {
        return "cwgjyh_3.5.7_sendRedPaper";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return RedPacketRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.putOptional(json, "orderNum" , orderNum);
        // If the caller never sets shareType, its initial 1, the first documented share target, is
        // sent.
        JsonUtil.putOptional(json, "shareType" , shareType);
        return json;
    }

}
