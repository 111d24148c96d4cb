/*
 * Bridges the cancel-order dialog's confirm button to ShakeSuccessActivity.requestCancelOrder,
 * which sends the cancel request for the held activity.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.activity.widget.CancelOrderDialog;

/**
 * 摇车位成功: 确认取消订单后发出取消请求
 */
class CancelOrderListener implements CancelOrderDialog.OnConfirmListener {

	private final ShakeSuccessActivity activity;

	CancelOrderListener(ShakeSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		ShakeSuccessActivity.requestCancelOrder(activity);
	}
}
