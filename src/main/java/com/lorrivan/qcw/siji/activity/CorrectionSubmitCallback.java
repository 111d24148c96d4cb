/*
 * Handles the reply to a park correction. It dismisses the loading dialog first, then on success
 * closes the activity's error-report dialog and confirms with a toast; on failure the report
 * dialog stays open so the user can submit again.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 停车场纠错: 提交后关闭纠错对话框
 */
class CorrectionSubmitCallback implements ResponseCallback {

	private final ParkInfoActivity activity;
	private final LoadingDialog loadingDialog;

	CorrectionSubmitCallback(ParkInfoActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			// collectErrorDialog is read from the activity when the reply arrives, so it must
			// still be set at that point.
			activity.collectErrorDialog.dismiss();
			ToastUtil.show(activity, R.string.park_correction_submitted);
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
