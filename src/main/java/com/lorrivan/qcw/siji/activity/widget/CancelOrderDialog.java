/*
 * Builds and shows a new confirmation AlertDialog on each show call. The negative button only
 * closes it, and the positive button calls the listener passed to setListener. The activity given
 * to show is the one used, so setListener must be called before the user can confirm.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.widget.dialog.AlertDialog;

/**
 * 取消订单的确认
 */
public class CancelOrderDialog {

	/** 确认取消的监听 */
	public interface OnConfirmListener {
		void onConfirm();
	}

	private OnConfirmListener listener;

	public CancelOrderDialog(Activity activity) {
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		AlertDialog dialog = new AlertDialog(activity);
		dialog.setMessage(R.string.order_cancel_confirm);
		dialog.setNegativeButton(R.string.dialog_cancel, null);
		dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm();
			}
		});
		dialog.show();
	}
}
