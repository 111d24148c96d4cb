/*
 * Builds a request for one coupon's details. The caller sets the four public fields,
 * getContentJson copies them into a fresh JSON body, and getResponseClass pairs the request with
 * GetShopTicketRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopTicketReq extends BaseRequest {
	public long couponId;
	public long parkId;
	public long businessId;
	public String codeUrl;

	public GetShopTicketReq() {
	}

	@Override
	public String getServiceId() {
        return "cwgjyh_2015_3.1.0_getcouponse";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return GetShopTicketRes.class;
	}

	@Override
	public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.putOptional(body, "cid", couponId);
        // The key is spelled "pak_id", not "park_id", the same as in the parking prepayment
        // requests.
        JsonUtil.putOptional(body, "pak_id", parkId);
        JsonUtil.putOptional(body, "bid", businessId);
        JsonUtil.putOptional(body, "codeurl", codeUrl);
        return body;
    }
}
