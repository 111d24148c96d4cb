/*
 * Shared base for paged list callbacks. Subclasses supply parse. onResponse closes the dialog and
 * resets the pull-to-refresh list. It then adds the parsed page to the adapter, attaches the
 * adapter on the first success, and sets the total count that drives paging.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;

import com.lorrivan.qcw.siji.activity.adapter.ItemsAdapter;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrPageListView;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

import java.util.List;

/**
 * 分页列表的加载、刷新或下一页: 第一页替换、下一页追加列表项, 更新分页
 */
abstract class PagedLoadCallback implements ResponseCallback {

	private final Activity activity;
	private final PtrPageListView listView;
	final ItemsAdapter adapter;
	private final LoadType loadType;
	private final LoadingDialog loadingDialog;

	PagedLoadCallback(Activity activity, PtrPageListView listView, ItemsAdapter adapter, LoadType loadType, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.listView = listView;
		this.adapter = adapter;
		this.loadType = loadType;
		this.loadingDialog = loadingDialog;
	}

	/** 应答中的一页 */
	abstract List parse(BaseResponse response);

	/** 总条数 (应答的 total) */
	int total(BaseResponse response) {
		// Reads total from the response content; optInt yields 0 when the key is missing. The
		// method is not private, so a subclass can override it.
		return ((ServiceResult) response).content.optInt("total");
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		// Reset before the success check so the list's loading state ends even when the request
		// fails.
		listView.reset();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		// The flag is true only for NEXT_PAGE, which appends the page; any other load type
		// replaces the adapter's items with it.
		adapter.addPage(parse(response), loadType == LoadType.NEXT_PAGE);
		// The adapter is attached only when the list has none, which is the first successful
		// response; later pages reuse it.
		if (listView.getRefreshableView().getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		listView.setTotalCount(total(response));
	}
}
