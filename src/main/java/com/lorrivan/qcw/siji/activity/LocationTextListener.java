/*
 * On a click, opens the map search screen from the home screen and waits for its result, which
 * comes back to the activity's onActivityResult under request code 2.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

import com.sydalix.park.siji.module.park.MapSearchActivity;

/**
 * 首页: 点击所选城市, 搜索地点作为目标位置 (结果请求码 2)
 */
class LocationTextListener implements View.OnClickListener {

	private final BaseHomeActivity activity;

	LocationTextListener(BaseHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(MapSearchActivity.newIntent(activity), 2);
	}
}
