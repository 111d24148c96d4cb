/*
 * Handles the add-tag reply. After the loading dialog is dismissed, success returns RESULT_OK with
 * an empty intent and closes the tag screen, so the park detail screen's onActivityResult sees it;
 * failure toasts the message and keeps the screen open.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.Intent;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 添加位置标签: 提交后回到停车场详情, 详情重新加载
 */
class TagSubmitCallback implements ResponseCallback {

	private final ParkTagAddActivity activity;
	private final LoadingDialog loadingDialog;

	TagSubmitCallback(ParkTagAddActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			activity.setResult(ParkTagAddActivity.RESULT_OK, new Intent());
			activity.finish();
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
