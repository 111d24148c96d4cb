/*
 * Wraps one confirm dialog for a top-up. setAmount rewrites its message, show opens it unless the
 * activity is finishing, and the pay button forwards to whatever callback is set when it is
 * clicked.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.view.View;

import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.widget.ConfirmDialog;

/**
 * 充值确认: 显示所选金额, "去支付"后交给回调选择支付方式
 */
class PayDialogHolder {

	interface Callback {
		void onPay();
	}

	private final ConfirmDialog dialog;
	private Callback callback;

	PayDialogHolder(Activity activity) {
		dialog = new ConfirmDialog(activity);
		dialog.setTitle("账户充值");
		dialog.setLeftText("取消");
		dialog.setRightButton("去支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so setCallback may come before or after show. With no
				// callback set, the button does nothing here.
				if (callback != null) {
					callback.onPay();
				}
			}
		});
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	void setAmount(double amount) {
		dialog.setMessage("充值金额：" + FormatUtil.formatTrimmedDecimal(amount) + "元");
	}

	void show(Activity activity) {
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
