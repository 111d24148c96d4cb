/*
 * Shows a dimmed, zoom-animated confirmation dialog with an order's fee, park name and time.
 * showOrder fills the texts and shows the dialog only if it is not already visible. Tapping the
 * confirm text dismisses the dialog, and when the owning activity is a WaitPayActivity it also
 * finishes that activity. initView runs inside the constructor, so the text views exist before any
 * showOrder call.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.module.pay.WaitPayActivity;
import com.lorrivan.qcw.siji.R;

/**
 * 订单确认(没有红包)
 */

public class OrderSureNoRedPacketDialog extends Dialog implements View.OnClickListener {
	
	private TextView moneyView;
	private TextView parkNameView;
	private TextView dateView;
	private TextView infoView;
	
	private PushPayOrderBean payOrder;
	private BaseActivity activity;

	public OrderSureNoRedPacketDialog(BaseActivity context) {
		super(context, R.style.DimDialogTheme);
		// An outside tap closes the dialog without going through onClick, so a WaitPayActivity
		// host is not finished in that case.
		setCanceledOnTouchOutside(true);
		initView(context);

		Window dialogWindow = getWindow();
		// Sizes the window to the inflated layout rather than the theme's default size.
		dialogWindow.setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.ZoomInWindowAnim);
		// Kept only so onClick can finish the host when it is the wait-pay screen.
		this.activity = context;
	}

	private void initView(Context context) {
		View orderSureLayout = LayoutInflater.from(context).inflate(
				R.layout.dialog_order_sure_no_red, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		orderSureLayout.setLayoutParams(layoutParams);

		((TextView) orderSureLayout.findViewById(R.id.tv_sure_info)).getPaint()
		        .setFakeBoldText(true);

		orderSureLayout.findViewById(R.id.tv_order_sure).setOnClickListener(
				this);
		
		dateView = (TextView) orderSureLayout.findViewById(R.id.tv_data);
		parkNameView = (TextView) orderSureLayout.findViewById(R.id.tv_park_name);
		moneyView = (TextView) orderSureLayout.findViewById(R.id.tv_money);
		infoView = (TextView) orderSureLayout.findViewById(R.id.tv_info);

		setContentView(orderSureLayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_order_sure) {
			dismiss();
			// Only a WaitPayActivity host closes together with the dialog; any other host stays
			// open.
			if (activity instanceof WaitPayActivity) {
				activity.finish();
			}
		}
	}

	public void showOrder(PushPayOrderBean payOrder) {
		this.payOrder = payOrder;
		// The fee is concatenated with the yuan suffix; for example, a parkFee of 12 shows "12元".
		moneyView.setText(this.payOrder.parkFee + "元");
		parkNameView.setText(this.payOrder.parkName);
		dateView.setText(payOrder.time);

		// This guard lets showOrder be called again on an open dialog to refresh its texts without
		// showing it a second time.
		if (!isShowing()) {
			show();
		}
	}
	

}
