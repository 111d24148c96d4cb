/*
 * Handles the detail request for a tapped order on the order list. The loading dialog is closed
 * first. A successful response is parsed into an order and OrderInfoActivity is started with it. A
 * failure only shows the server's message and leaves the list screen as it is.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 订单列表: 取得点击的订单的详情后打开订单详情
 */
class OrderDetailCallback implements ResponseCallback {

	private final OrderListActivity activity;
	private final LoadingDialog loadingDialog;

	OrderDetailCallback(OrderListActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			// The parsed order goes to the detail screen through start; nothing is stored on the
			// list activity.
			OrderInfoActivity.start(activity, OrderApi.parseOrder((ServiceResult) response));
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
