/*
 * Connects the payment-type dialog to wallet recharge. When a channel is chosen, it reads the
 * amount for the grid's checked position from the activity's adapter and starts the recharge with
 * that amount and the channel's type.
 */
package com.sydalix.park.siji.module.wallet;

import com.sydalix.park.siji.module.pay.PayChannel.PayChannelItem;
import com.sydalix.park.siji.module.pay.PayTypeDialog;

/**
 * 选定支付方式后以表格中选中的金额充值
 */
class PayDialogCallback implements PayTypeDialog.OnPayTypeSelectedListener {
	private final WalletRechargeActivity activity;

	PayDialogCallback(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayTypeSelected(PayChannelItem item) {
		double amount = activity.amountAdapter.getAmount(activity.rechargeGrid.getCheckedItemPosition());
		WalletRechargeActivity.startRecharge(activity, amount, item.type);
	}
}
