/*
 * Modal success dialog with one confirm button. Tapping outside does not close it, and the button
 * first dismisses it and then runs the optional confirm listener.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lorrivan.qcw.siji.R;

/**
 * 支付成功
 */
public class PaySuccessDialog extends Dialog implements View.OnClickListener {

	private View.OnClickListener confirmListener;

	public PaySuccessDialog(Activity activity) {
		super(activity, R.style.DimDialogTheme);
		setCanceledOnTouchOutside(false);

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_success_result, null);
		// Wrap-content sizes on both the view and the window make the dialog fit its layout
		// instead of taking a full-width window.
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
		setContentView(view);

		Window window = getWindow();
		window.setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.ZoomInWindowAnim);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		this.confirmListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs, so a listener that finishes the activity, as
		// RechargeCallback's does, leaves no dialog still showing.
		dismiss();
		if (confirmListener != null) {
			confirmListener.onClick(v);
		}
	}
}
