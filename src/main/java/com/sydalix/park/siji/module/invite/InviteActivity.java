/*
 * Friend-invite screen: the header's share button opens a share popup prefilled with the base URL,
 * the app name and a promotional line. A radio group switches the displayed QR code between the
 * app-download and follow-account images.
 */
package com.sydalix.park.siji.module.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.SharePopupMenu;

/**
 * 朋友邀请页面
 * 
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private HeaderBar headerBar;
	private SharePopupMenu shareDialog;
	private RadioGroup qrTypeGroup;
	private ImageView qrImage;

	public static Intent newIntent(Activity context) {
		return new Intent(context, InviteActivity.class);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current QR image unchanged.
		switch (checkedId) {
		case R.id.rb_download_app:
			qrImage.setImageResource(R.drawable.qrcode_download_app);
			break;

		case R.id.rb_attention_weixin:
			qrImage.setImageResource(R.drawable.qrcode_attention_weixin);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imgbtn_header_right) {
			// The popup is positioned against the tapped header button.
			shareDialog.showAt(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);

		headerBar = HeaderBar.create(this).setTitle("邀请好友");
		headerBar.setRightImageButton(R.drawable.btn_share, this);

		shareDialog = new SharePopupMenu(this);
		shareDialog.setShareData(UrlConfig.baseUrl, getResources().getString(R.string.app_name),
				"停车找车位、在线交停车费、领停车券，快来下载吧！");

		qrTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		qrImage = (ImageView) findViewById(R.id.imageView);
		// The listener is registered before check, so the initial check fires onCheckedChanged and
		// sets the download QR image.
		qrTypeGroup.setOnCheckedChangeListener(this);
		qrTypeGroup.check(R.id.rb_download_app);
	}
}
