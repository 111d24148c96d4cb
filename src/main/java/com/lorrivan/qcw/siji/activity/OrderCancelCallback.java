/*
 * Handles the result of cancelling an order on the detail screen. It closes the loading dialog
 * first. On success it replaces the activity's order with the one parsed from the response,
 * rebinds the view and shows a confirmation. On failure it only shows the server's message.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 订单详情: 取消订单后显示取消后的订单
 */
class OrderCancelCallback implements ResponseCallback {

	private final OrderInfoActivity activity;
	private final LoadingDialog loadingDialog;

	OrderCancelCallback(OrderInfoActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Dismissed before either branch, so the dialog closes on success and on failure alike.
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			// Assigned before bindOrder so the rebinding works on the order returned by the
			// server.
			activity.order = OrderApi.parseOrder((ServiceResult) response);
			activity.bindOrder();
			ToastUtil.show(activity, R.string.order_cancelled);
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
