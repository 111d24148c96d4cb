/*
 * Passes the text submitted in the error-report dialog to ParkInfoActivity.submitCorrection for
 * the held park detail screen.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.activity.widget.CollectErrorDialog;

/**
 * 停车场纠错: 提交输入的错误信息
 */
class CollectErrorCallback implements CollectErrorDialog.OnSubmitListener {

	private final ParkInfoActivity activity;

	CollectErrorCallback(ParkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmit(String content) {
		ParkInfoActivity.submitCorrection(activity, content);
	}
}
