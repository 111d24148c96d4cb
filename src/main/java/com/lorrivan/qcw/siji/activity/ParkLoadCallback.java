/*
 * Handles the nearby-park reply on the shake-timeout screen. After the loading dialog is
 * dismissed, failure toasts the message and stops; success parses the parks, puts their count into
 * the message text and shows them in the list.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

import java.util.List;

/**
 * 摇车位超时: 显示推荐的附近停车场
 */
class ParkLoadCallback implements ResponseCallback {

	private final ShakeTimeoutActivity activity;
	private final LoadingDialog loadingDialog;

	ParkLoadCallback(ShakeTimeoutActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		List parks = ParkApi.parseParks((ServiceResult) response);
		// The park count fills the shake_timeout_message format, e.g. three parks put 3 into that
		// string.
		activity.messageText.setText(activity.getString(R.string.shake_timeout_message, parks.size()));
		activity.adapter.setItems(parks);
		// The adapter is attached again after setItems so the list is built from the new items.
		activity.listView.setAdapter(activity.adapter);
	}
}
