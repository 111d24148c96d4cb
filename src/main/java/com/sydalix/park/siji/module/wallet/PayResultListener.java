/*
 * Receives the app-wide payment result for the recharge page. Code 1 shows the same success dialog
 * as a direct success, code 2 shows an error toast, and other codes are ignored.
 */
package com.sydalix.park.siji.module.wallet;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.config.AppConfig;

/**
 * 微信支付的结果 (1 成功, 2 错误)
 */
class PayResultListener implements AppConfig.PayResultListener {
	private final WalletRechargeActivity activity;

	PayResultListener(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int errCode) {
		if (errCode == 1) {
			RechargeCallback.paid(activity);
		} else if (errCode == 2) {
			App.showToast("微信支付发生错误");
		}
	}
}
