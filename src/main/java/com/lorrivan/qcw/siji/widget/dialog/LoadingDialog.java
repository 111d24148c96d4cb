/*
 * Delegates progress display to the host's showProgress and dismissProgress. The constructor casts
 * its argument, so the activity passed in must be a BaseActivity or a ClassCastException is
 * thrown.
 */
package com.lorrivan.qcw.siji.widget.dialog;

import android.app.Activity;

import com.sydalix.park.siji.base.BaseActivity;

/**
 * 加载中对话框: 主版本界面的进度框 (BaseActivity.showProgress)
 */
public class LoadingDialog {

	private final BaseActivity activity;
	private int messageResId;

	public LoadingDialog(Activity activity) {
		this.activity = (BaseActivity) activity;
	}

	public void setMessage(int resId) {
		// Stays 0 until it is set, and show() passes it on unchanged.
		this.messageResId = resId;
	}

	public void show() {
		activity.showProgress(messageResId);
	}

	public void show(int resId) {
		setMessage(resId);
		show();
	}

	public void dismiss() {
		activity.dismissProgress();
	}
}
