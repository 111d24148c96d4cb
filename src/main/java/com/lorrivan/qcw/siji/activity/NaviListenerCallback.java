/*
 * Route planning listener for the route screen. A planned route continues through
 * ParkRouteActivity.beginRoute; a failure dismisses the loading dialog, toasts and closes the
 * screen; the remaining navigation events are ignored.
 */
package com.lorrivan.qcw.siji.activity;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.ToastUtil;

/**
 * 导航路线: 路线规划成功后提交开始路线, 失败时提示并关闭
 */
class NaviListenerCallback implements AMapNaviListener {

	private final ParkRouteActivity activity;

	NaviListenerCallback(ParkRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCalculateRouteSuccess() {
		ParkRouteActivity.beginRoute(activity);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		// The dialog is dismissed before finishing, since the screen will not get another reply to
		// close it.
		activity.loadingDialog.dismiss();
		ToastUtil.show(activity, R.string.route_failed);
		activity.finish();
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onArriveDestination() {
	}
}
