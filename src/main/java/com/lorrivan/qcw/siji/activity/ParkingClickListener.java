/*
 * Home-screen click for my parking: a logged-in user gets the parking map refreshed, and anyone
 * else is sent to login with request code 3, answered in the activity's onActivityResult.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

import com.lorrivan.qcw.siji.data.store.AccountFeatures;
import com.sydalix.park.siji.module.main.LoginActivity;

/**
 * 首页: 我的停车; 未登录时先登录 (结果请求码 3)
 */
class ParkingClickListener implements View.OnClickListener {

	private final BaseHomeActivity activity;

	ParkingClickListener(BaseHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AccountFeatures.isLoggedIn(activity)) {
			activity.parkingMap.refresh();
		} else {
			activity.startActivityForResult(LoginActivity.newIntent(activity), 3);
		}
	}
}
