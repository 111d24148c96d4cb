/*
 * Handles the server's reply before navigation starts. After the loading dialog is dismissed,
 * success records the park id in LocationProvider and starts navigation, while failure toasts the
 * message and closes the route screen.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 导航路线: 服务器记下前往的车场后开始导航
 */
class RouteBeginCallback implements ResponseCallback {

	private final ParkRouteActivity activity;

	RouteBeginCallback(ParkRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.loadingDialog.dismiss();
		if (response.isSuccess()) {
			// The park id is saved before startNavi, so it is already stored by the time
			// navigation begins.
			LocationProvider.getInstance(activity).setParkId(activity.parkId);
			ParkRouteActivity.startNavi(activity);
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
			activity.finish();
		}
	}
}
