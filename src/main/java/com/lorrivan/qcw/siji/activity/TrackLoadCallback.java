/*
 * Paged loader for saved tracks. PagedLoadCallback does the dialog, error, replace or append and
 * total count work; this class only parses tracks with TrackRequest.parseTracks.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.api.request.TrackRequest;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;

import java.util.List;

/**
 * 收藏的轨迹: 加载、刷新或下一页的轨迹
 */
class TrackLoadCallback extends PagedLoadCallback {

	TrackLoadCallback(TrackListActivity activity, LoadType loadType, LoadingDialog loadingDialog) {
		// Uses the activity's list view and adapter, which must exist before the callback is
		// built.
		super(activity, activity.listView, activity.adapter, loadType, loadingDialog);
	}

	@Override
	List parse(BaseResponse response) {
		return TrackRequest.parseTracks((ServiceResult) response);
	}
}
