/*
 * Handles the ticket list load. It closes the dialog and ends the pull-to-refresh state. On
 * success it replaces the adapter's items with the response rows; a failure only shows the
 * server's message. The whole list comes in one response, with no paging or appending.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.net.QueryTicketListRes;

/**
 * 停车券列表: 加载或下拉刷新的停车券
 */
class TicketLoadCallback implements ResponseCallback {

	private final TicketListActivity activity;
	private final LoadType loadType;
	private final LoadingDialog loadingDialog;

	TicketLoadCallback(TicketListActivity activity, LoadType loadType, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadType = loadType;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		activity.listView.onRefreshComplete();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		activity.adapter.setItems(((QueryTicketListRes) response).rows);
		// Only a LOAD attaches the adapter to the list view; on a refresh it is already attached,
		// and setItems alone updates it.
		if (loadType == LoadType.LOAD) {
			activity.listView.setAdapter(activity.adapter);
		}
	}
}
