/*
 * Builds the request that updates a pay order: it gives the service id, puts the user, car, trade
 * and park values into the content JSON, and names UpdatePayRes as the class that will receive the
 * reply.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新支付订单接口
 *
 */
public class UpdatePayReq extends BaseRequest {

	/** 用户id*/
	public long userId;
	/** 车牌号*/
	public String carNo;
	/** 订单号*/
	public long tradeId;
	/** 停车场id*/
	public long parkId;

	@Override
	public String getServiceId() {
		return "cwgjyh_2015_3.0.0_updatefivepayorder";
	}

	@Override
	public JSONObject getContentJson() throws JSONException {
		JSONObject jo = new JSONObject();
		JsonUtil.putOptional(jo, "user_id", userId);
		JsonUtil.putOptional(jo, "car_no", carNo);
		JsonUtil.putOptional(jo, "trade_id", tradeId);
		// The park id is sent under the key "pak_id", so this key must match what the service
		// reads.
		JsonUtil.putOptional(jo, "pak_id", parkId);
		return jo;
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return UpdatePayRes.class;
	}

}
