/*
 * Coupon detail dialog using the dim theme. Each setter writes one field's text into its TextView,
 * and the image is loaded through Universal Image Loader. The sure button dismisses the dialog,
 * which also fires any dismiss listener set on it.
 */
package com.sydalix.park.siji.module.main;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 停车券详情弹窗
 */
class CouponInfoDialog extends Dialog {

	CouponInfoDialog(Context context) {
		super(context, R.style.DimDialogTheme);
		setContentView(R.layout.dialog_coupon_info);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Looks the view up on every call, so it works only with ids present in dialog_coupon_info.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	void setCouponTitle(String title) {
		setText(R.id.tv_title, title);
	}

	void setMessageText(String message) {
		setText(R.id.tv_message, message);
	}

	void setAmountText(String amount) {
		setText(R.id.tv_ticket_money, amount);
	}

	void setValidityText(String validity) {
		setText(R.id.tv_expired_date, validity);
	}

	void setRuleText(String rule) {
		setText(R.id.tv_rule, rule);
	}

	void setNoteText(String note) {
		setText(R.id.tv_note, note);
	}

	void setImageUrl(String url) {
		ImageView image = (ImageView) findViewById(R.id.iv_image);
		// A null or empty URL hides the image view; otherwise the loader fetches the image and
		// displays it asynchronously.
		if (TextUtils.isEmpty(url)) {
			image.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(url, image);
		}
	}
}
