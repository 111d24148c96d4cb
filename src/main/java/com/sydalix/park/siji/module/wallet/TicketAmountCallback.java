/*
 * Shows the count of usable coupons with a 张 suffix, so a total of 3 becomes "3张". Network errors
 * are ignored silently, while other failures show the server's message.
 */
package com.sydalix.park.siji.module.wallet;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.net.CountTicketRes;

/**
 * 代金卷总额: 可用停车券的张数
 */
class TicketAmountCallback implements ResponseCallback {
	private final WalletActivity activity;

	TicketAmountCallback(WalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		CountTicketRes res = (CountTicketRes) response;
		if (res.isSuccess()) {
			activity.amountText.setText(res.total + "张");
		} else if (!res.isNetworkError()) {
			App.showToast(res.getLocalMessage());
		}
	}
}
