/*
 * About screen that shows the app version and offers two tap targets handled by this activity's
 * onClick. One opens the dialer with the service number. The other opens, through
 * RechargeActivity, the web address shown on screen. Both listeners are attached in onCreate.
 */
package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.widget.HeaderBar;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	/** 客服电话 */
	private static final String SERVICE_TELEPHONE = "4000000000";

	private HeaderBar titleBar;
	
	private TextView versionText;
	private TextView officialWebsite;
	
	public static Intent newIntent(Activity activity){
		return new Intent(activity,AboutActivity.class);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_phone) {
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still
			// starts the call, so no call permission is needed.
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + SERVICE_TELEPHONE)));
		} else if (v.getId() == R.id.layout_sina) {
			startActivity(RechargeActivity.createIntent(AboutActivity.this, "http://"+ officialWebsite.getText().toString(),
					"官方微博"));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		titleBar = HeaderBar.create(this);
		titleBar.setTitle("关于我们");
		
		versionText = (TextView)findViewById(R.id.tv_version);
		versionText.setText("V" + App.getInstance().versionName);
		officialWebsite = (TextView)findViewById(R.id.tv_about_sina);
		findViewById(R.id.layout_phone).setOnClickListener(this);
		findViewById(R.id.layout_sina).setOnClickListener(this);
	}
}
