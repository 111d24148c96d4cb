/*
 * Reply to the pay-order update; parseContent reads no fields from the content.
 */
package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.BaseResponse;

import org.json.JSONObject;

/**
 * 更新支付订单响应
 *
 */
public class UpdatePayRes extends BaseResponse {

	@Override
	public void parseContent(JSONObject jo) {
		// 响应中没有需要解析的字段
	}

}
