/*
 * Removes a deleted track from the list once the server confirms the delete. The dialog closes
 * first. On success the item at the captured position is dropped from the adapter's items and the
 * list is redrawn. On failure the list stays as it is and the message is shown.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 收藏的轨迹: 删除后从列表中去掉这一项
 */
class TrackItemDeleteCallback implements ResponseCallback {

	private final TrackListActivity activity;
	private final LoadingDialog loadingDialog;
	private final int position;

	TrackItemDeleteCallback(TrackListActivity activity, LoadingDialog loadingDialog, int position) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		this.position = position;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (response.isSuccess()) {
			// Removal is by int index: the position captured when the delete was requested.
			activity.adapter.getItems().remove(position);
			activity.adapter.notifyDataSetChanged();
		} else {
			ToastUtil.show(activity, response.getLocalMessage());
		}
	}
}
