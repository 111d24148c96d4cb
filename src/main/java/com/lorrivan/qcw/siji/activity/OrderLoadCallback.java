/*
 * Paged loader for the order list. PagedLoadCallback handles the dialog, errors, page replace or
 * append and the total count; this class only parses orders from the response.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;

import java.util.List;

/**
 * 订单列表: 加载、刷新或下一页的订单
 */
class OrderLoadCallback extends PagedLoadCallback {

	OrderLoadCallback(OrderListActivity activity, LoadType loadType, LoadingDialog loadingDialog) {
		// Passes the activity's own list view and order adapter to the base class, so both must
		// already exist when the callback is built.
		super(activity, activity.listView, activity.orderAdapter, loadType, loadingDialog);
	}

	@Override
	List parse(BaseResponse response) {
		return OrderApi.parseOrders((ServiceResult) response);
	}
}
