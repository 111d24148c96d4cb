/*
 * Navigation view listener that finishes the navigation screen when the user cancels navigation.
 */
package com.lorrivan.qcw.siji.activity;

import com.amap.api.navi.AMapNaviViewListener;

/**
 * 导航: 退出导航时关闭界面
 */
class NaviViewCallback implements AMapNaviViewListener {

	private final ParkRouteNaviActivity activity;

	NaviViewCallback(ParkRouteNaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNaviCancel() {
		activity.finish();
	}
}
