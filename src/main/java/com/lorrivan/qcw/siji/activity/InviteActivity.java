package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.header.ShareHeader;
import com.lorrivan.qcw.siji.activity.widget.InviteDialog;
import com.lorrivan.qcw.siji.activity.widget.ShareDialog;
import com.lorrivan.qcw.siji.common.base.BaseActivity;

/**
 * 朋友邀请页面
 * 
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ShareHeader shareButtons;
	private ShareDialog shareDialog;
	private RadioGroup qrTypeGroup;
	private ImageView qrImage;
	InviteDialog inviteDialog;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, InviteActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_download_app:
			qrImage.setImageResource(R.drawable.qrcode_download_app);
			break;

		case R.id.rb_weixin_attention:
			qrImage.setImageResource(R.drawable.qrcode_weixin_attention);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == shareButtons.getRightButton().getId()) {
			shareDialog.showAt(shareButtons.getAnchorView());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);

		shareButtons = new ShareHeader(this);
		shareButtons.showBackButton();
		shareButtons.showRightButton();
		shareButtons.getRightButton().setOnClickListener(this);

		shareDialog = new ShareDialog(this);
		shareDialog.setListener(new ShareCallback2(this));

		qrTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		qrImage = (ImageView) findViewById(R.id.imageView);
		qrTypeGroup.setOnCheckedChangeListener(this);
		qrTypeGroup.check(R.id.rb_download_app);
	}
}
