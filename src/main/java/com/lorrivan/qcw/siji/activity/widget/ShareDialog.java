/*
 * Bottom-style share dialog with two buttons. Either click dismisses the dialog and then tells the
 * listener whether the timeline button was the one pressed.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorrivan.qcw.siji.R;

/**
 * 分享对话框: 分享到微信好友或朋友圈
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	/** 选中分享目标的监听 */
	public interface OnShareListener {
		void onShare(boolean timeline);
	}

	private OnShareListener listener;

	public ShareDialog(Activity activity) {
		super(activity, R.style.BottomDialogDialog);
		setContentView(R.layout.dialog_share);
		findViewById(R.id.btn_share_weixin).setOnClickListener(this);
		findViewById(R.id.btn_share_timeline).setOnClickListener(this);
	}

	public void setListener(OnShareListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			// timeline is true only for the timeline button; the weixin button gives false. With
			// no listener set, a click only closes the dialog.
			listener.onShare(v.getId() == R.id.btn_share_timeline);
		}
	}
}
