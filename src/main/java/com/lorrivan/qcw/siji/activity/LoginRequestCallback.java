/*
 * Handles the login reply. The loading dialog is dismissed first; success opens the activity's
 * targetClass when one is set and then finishes the login screen, while failure toasts the reply's
 * message and keeps the screen open.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.Intent;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 登录成功: 打开要登录后才能去的界面(有时), 关闭登录页; 失败时提示
 */
class LoginRequestCallback implements ResponseCallback {

	private final LoginActivity activity;
	private final LoadingDialog loadingDialog;

	LoginRequestCallback(LoginActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			// A null targetClass skips the follow-up screen, so finishing just returns to whatever
			// opened login.
			if (activity.targetClass != null) {
				activity.startActivity(new Intent(activity, activity.targetClass));
			}
			activity.finish();
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
