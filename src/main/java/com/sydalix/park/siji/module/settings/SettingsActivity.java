/*
 * Settings menu with four rows and a logout button. Each row is a SettingsItem with an icon, a
 * title resource and optional detail text. onItemClick dispatches on the tapped row's title
 * resource rather than its position, so reordering the rows keeps their actions. The logout button
 * is shown only for a logged-in account. Logging out closes the app's activities and opens the
 * login screen.
 */
package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.fk.util.AppInfoUtils;
import cn.melvono.fk.widget.LayoutListView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.SettingsItem;
import com.lorrivan.qcw.siji.activity.adapter.SettingsListAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.data.store.AccountFeatures;
import com.lorrivan.qcw.siji.net.api.CityFeedbackRequest;
import com.lorrivan.qcw.siji.net.api.LoginApi;
import com.lorrivan.qcw.siji.plugin.web.SimpleWebActivity;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.module.main.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements ItemActionListener, View.OnClickListener {

	private TitleBar titleBar;
	private LayoutListView listView;
	private SettingsListAdapter adapter;
	private Button logoutButton;

	public static Intent newIntent(Activity activity) {
		return new Intent(activity, SettingsActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.menu_settings);

		listView = (LayoutListView) findViewById(R.id.listView);
		adapter = new SettingsListAdapter(this);
		adapter.setItemClickListener(this);

		logoutButton = (Button) findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);

		List<SettingsItem> items = new ArrayList<SettingsItem>();
		// The version label is the resource text followed directly by the version name, with no
		// separator added.
		String version = getResources().getString(R.string.settings_current_version) + AppInfoUtils.getVersionName(this);
		items.add(new SettingsItem(R.drawable.ic_settings_feedback, R.string.settings_feedback, null));
		// Only the version row has detail text; the other rows pass null.
		items.add(new SettingsItem(R.drawable.ic_settings_version, R.string.settings_check_version, version));
		items.add(new SettingsItem(R.drawable.ic_settings_service_agreement, R.string.settings_service_agreement, null));
		items.add(new SettingsItem(R.drawable.ic_settings_about, R.string.settings_about_us, null));
		adapter.setItems(items);

		listView.setAdapter(adapter);

		// This visibility is set once in onCreate, so a change of login state while the screen is
		// open is not reflected.
		logoutButton.setVisibility(AccountFeatures.isLoggedIn(this) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(View v, int position) {
		SettingsItem item = (SettingsItem) adapter.getItems().get(position);
		// A row whose title matches none of the cases does nothing.
		switch (item.titleRes) {
		case R.string.settings_feedback:
			SettingsFeedbackActivity.start(this);
			break;
		case R.string.settings_check_version:
			CityFeedbackRequest cityRequest = new CityFeedbackRequest(this);
			// Checking the version is delegated to CityFeedbackRequest with this activity.
			cityRequest.checkVersion(this);
			break;
		case R.string.settings_service_agreement:
			// The agreement page address joins the configured base address and the service terms
			// path, and uses the row title as the page title.
			SimpleWebActivity.start(this,UrlConfig.baseUrl + UrlConfig.serviceTermsPath,
					getResources().getString(R.string.settings_service_agreement));
			break;
		case R.string.settings_about_us:
			startActivity(AboutActivity.newIntent(this));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_logout) {
			LoginApi loginApi = new LoginApi(this);
			loginApi.logout();
			// The other activities are finished before the login screen is started, and then this
			// screen finishes too.
			App.finishAllActivities();
			startActivity(LoginActivity.newIntent(this));
			finish();
		}
	}
}
