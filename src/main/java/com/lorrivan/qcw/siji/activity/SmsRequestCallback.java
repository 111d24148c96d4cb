/*
 * Handles the SMS code request reply on the login screen. It dismisses the loading dialog, then on
 * success starts the send button's countdown and toasts the number the code was sent to; on
 * failure it toasts the reply's message.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 验证码已发送: 按钮开始倒计时; 失败时提示
 */
class SmsRequestCallback implements ResponseCallback {

	private final LoginActivity activity;
	private final LoadingDialog loadingDialog;

	SmsRequestCallback(LoginActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			activity.smsButton.startCountdown();
			// The number is read from the input when the reply arrives, so edits made while
			// waiting appear in the toast.
			ToastUtil.show(activity, "已下发短信到" + activity.mobileInput.getText() + "，请注意查收");
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
