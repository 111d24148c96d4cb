/*
 * Handles the reply to deleting a track on the track detail screen. Success sets RESULT_OK with an
 * empty intent and finishes, which the opening screen receives in onActivityResult; failure keeps
 * the screen and shows the reply's message.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 轨迹详情: 删除后关闭, 轨迹列表重新加载 (结果请求码 1)
 */
class DeleteCallback implements ResponseCallback {

	private final TrackInfoActivity activity;
	private final LoadingDialog loadingDialog;

	DeleteCallback(TrackInfoActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			// The result has to be set before finish so that it travels back with the closing
			// screen.
			activity.setResult(Activity.RESULT_OK, new Intent());
			activity.finish();
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
