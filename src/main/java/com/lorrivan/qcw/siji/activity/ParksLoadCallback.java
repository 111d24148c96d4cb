/*
 * Loads parks for the home list page into two lists on the activity, savedParks and parkList. It
 * then sets the total count and lets filterParks rebuild the view. A next page appends to both
 * lists; any other load type clears them first. The list view's refresh state is reset whether or
 * not the request succeeds.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

import java.util.ArrayList;

/**
 * 首页列表: 加载、刷新或下一页的停车场
 */
class ParksLoadCallback implements ResponseCallback {

	private final HomeListActivity activity;
	private final LoadType loadType;
	private final LoadingDialog loadingDialog;

	ParksLoadCallback(HomeListActivity activity, LoadType loadType, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadType = loadType;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		activity.listView.reset();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		ArrayList parks = ParkApi.parseParks((ServiceResult) response);
		// Example: a LOAD or refresh returning 10 parks leaves each list with 10; a following
		// NEXT_PAGE with 10 more makes 20.
		if (loadType != LoadType.NEXT_PAGE) {
			activity.savedParks.clear();
			activity.parkList.clear();
		}
		activity.savedParks.addAll(parks);
		activity.parkList.addAll(parks);
		// Set before filterParks runs, together with the total count, so the filter sees the
		// updated lists and flag.
		activity.listChanged = true;
		activity.listView.setTotalCount(((ServiceResult) response).content.optInt("total"));
		activity.filterParks();
	}
}
