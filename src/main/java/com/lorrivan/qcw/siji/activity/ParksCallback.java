/*
 * Loads parks for the home map. On success it replaces the activity's park list and passes a copy
 * to the shared LocationProvider. It then records the total in pageState and redraws the park
 * markers, the location marker and the range circle, in that order. On failure it only shows the
 * server's message, and the existing markers stay.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

import java.util.ArrayList;

/**
 * 首页地图: 停车场加载后显示为标记, 并交给 LocationProvider (同列表页)
 */
class ParksCallback implements ResponseCallback {

	private final HomeMapActivity activity;
	private final LoadingDialog loadingDialog;

	ParksCallback(HomeMapActivity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		// Each response replaces the list rather than appending to it, so the map shows only the
		// latest result.
		activity.parkList.clear();
		activity.parkList.addAll(ParkApi.parseParks((ServiceResult) response));
		// The provider gets its own ArrayList copy, so a later clear or addAll on
		// activity.parkList does not change the list the provider holds.
		LocationProvider.getInstance(activity).setParkList(new ArrayList(activity.parkList));
		activity.pageState.setTotalCount(((ServiceResult) response).content.optInt("total"));
		activity.updateParkMarkers();
		activity.updateLocationMarker();
		activity.updateRangeCircle();
	}
}
