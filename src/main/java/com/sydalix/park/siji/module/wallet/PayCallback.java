/*
 * Connects the confirm dialog's pay button to the recharge page by opening its payment-type
 * dialog.
 */
package com.sydalix.park.siji.module.wallet;

/**
 * 确认充值金额后选择支付方式
 */
class PayCallback implements PayDialogHolder.Callback {
	private final WalletRechargeActivity activity;

	PayCallback(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPay() {
		activity.showPayDialog();
	}
}
