/*
 * Result of a top-up prepay, where only a successful request of type 2 counts as paid here. The
 * static paid method is shared with the wallet PayResultListener, so both routes end with the same
 * success dialog, and the recharge page closes once the user confirms it.
 */
package com.sydalix.park.siji.module.wallet;

import android.view.View;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.module.pay.PaySuccessDialog;
import com.sydalix.park.siji.net.PrepayWalletRechargeReq;

/**
 * 充值预支付的结果: 支付宝支付成功即已到账; 微信支付的结果由 PayResultListener 收到
 */
class RechargeCallback implements PayManager.PayCallback {
	private final WalletRechargeActivity activity;
	private final PrepayWalletRechargeReq request;

	RechargeCallback(WalletRechargeActivity activity, PrepayWalletRechargeReq request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResult(boolean success, BaseResponse response) {
		if (success && request.type == 2) {
			paid(activity);
		}
	}

	/** 充值成功, 确认后关闭充值页 */
	static void paid(final WalletRechargeActivity activity) {
		// The dialog's button dismisses the dialog and then finishes the recharge page.
		PaySuccessDialog dialog = new PaySuccessDialog(activity);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		dialog.show();
	}
}
