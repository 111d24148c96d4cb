/*
 * Handles the reply to cancelling an order on the shake-success screen. The loading dialog is
 * dismissed first whatever the outcome; success toasts that the order is cancelled and closes the
 * screen, while failure shows the reply's message and leaves the screen open.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 摇车位成功: 订单取消后关闭
 */
class CancelOrderCallback implements ResponseCallback {

	private final ShakeSuccessActivity activity;
	private final LoadingDialog loadingDialog;

	CancelOrderCallback(ShakeSuccessActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			ToastUtil.show(activity, R.string.order_cancelled);
			activity.finish();
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
