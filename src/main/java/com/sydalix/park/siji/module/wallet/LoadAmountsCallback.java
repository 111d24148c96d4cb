/*
 * Handles the top-up amounts reply in three ways. A success fills the grid through
 * WalletRechargeActivity.showAmounts, a network error shows the page's load-failed state, and any
 * other failure only shows the server's message.
 */
package com.sydalix.park.siji.module.wallet;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.protocol.RechargeAmountsResponse;

/**
 * 充值金额加载完成: 显示金额表格
 */
class LoadAmountsCallback implements ResponseCallback {
	private final WalletRechargeActivity activity;

	LoadAmountsCallback(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		RechargeAmountsResponse res = (RechargeAmountsResponse) response;
		if (res.isSuccess()) {
			WalletRechargeActivity.showAmounts(activity, res);
		} else if (res.isNetworkError()) {
			activity.showLoadFailed();
		} else {
			App.showToast(res.getLocalMessage());
		}
	}
}
