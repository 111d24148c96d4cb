/*
 * Marked deprecated. Builds a repeat prepayment for a parking fee, identified by tradeId, and
 * sends it to UserSession.getServerUrl(). Apart from trade_id, its body matches
 * PrepayParkUseMoneyReq key for key, and the reply is read into PrepayParkAgainRes.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PrepayParkAgainReq extends BaseRequest {
	public long userId;
	public long tradeId;
	/**
	 * parkFee is a String and goes out unchanged, so its formatting is whatever the caller
	 * supplied.
	 */
	public String parkFee;
	public long parkId;
	public String meterPushId;
	public long type;
	public String carNo;
	
    public PrepayParkAgainReq() {
    }

    @Override
    public String getServerUrl() {
        return UserSession.getServerUrl();
    }

    @Override
    public String getServiceId() {
        return "cwgjyh_2015_3.0.0_befortpay";
    }

    @Override
    public Class<? extends BaseResponse> getResponseClass() {
        return PrepayParkAgainRes.class;
    }

    @Override
    public JSONObject getContentJson() throws JSONException {
        JSONObject body = new JSONObject();
        JsonUtil.putOptional(body, "user_id", userId);
        JsonUtil.putOptional(body, "trade_id", tradeId);
        JsonUtil.putOptional(body, "park_fee", parkFee);
        // Uses the same "pak_id" spelling as the other parking requests.
        JsonUtil.putOptional(body, "pak_id", parkId);
        JsonUtil.putOptional(body, "meter_push_id", meterPushId);
        JsonUtil.putOptional(body, "type", type);
        JsonUtil.putOptional(body, "car_no", carNo);
        return body;
    }
}
