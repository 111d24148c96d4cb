package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.helper.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.plugin.web.SimpleWebActivity;

public class SettingsAboutActivity extends BaseActivity implements View.OnClickListener{

	private TitleBar titleBar;
	
	private TextView introduction;
	private TextView serviceTelephone;
	private TextView officialWebsite;
	
	public static void start(Activity activity){
		Intent intent = new Intent(activity,SettingsAboutActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lyt_service_telephone) {
			String phone = serviceTelephone.getText().toString();
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + (phone == null ? "" : phone))));
		} else if (v.getId() == R.id.lyt_website) {
			SimpleWebActivity.start(SettingsAboutActivity.this, "http://"+ officialWebsite.getText().toString(),
					getResources().getString(R.string.settings_official_website_txt));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about);
		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.settings_about_us);
		
		introduction = (TextView)findViewById(R.id.tv_introdution);
		introduction.setText(Html.fromHtml(getResources().getString(R.string.settings_about_us_content)));
		serviceTelephone = (TextView)findViewById(R.id.tv_service_telephone);
		officialWebsite = (TextView)findViewById(R.id.tv_official_website);
		findViewById(R.id.lyt_service_telephone).setOnClickListener(this);
		findViewById(R.id.lyt_website).setOnClickListener(this);
	}
}
