/*
 * Thin wrapper over the platform AlertDialog.Builder that takes string resource ids for the title,
 * the message and the two buttons. Builder.show() creates a new dialog on every call, so calling
 * show twice displays two dialogs.
 */
package com.lorrivan.qcw.siji.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 提示对话框: 标题、内容和两个按钮 (系统的 AlertDialog)
 */
public class AlertDialog {

	private final android.app.AlertDialog.Builder builder;

	public AlertDialog(Activity activity) {
		builder = new android.app.AlertDialog.Builder(activity);
	}

	public void setTitle(int resId) {
		builder.setTitle(resId);
	}

	public void setMessage(int resId) {
		builder.setMessage(resId);
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(resId, listener);
	}

	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(resId, listener);
	}

	public void show() {
		builder.show();
	}
}
