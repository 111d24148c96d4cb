/*
 * Lists saved track records page by page in a pull-to-refresh list and lets each one be opened or
 * deleted. Every load goes through loadData, which sends TrackRequest.loadTracks with the shared
 * PageInfo and a TrackLoadCallback tagged with a LoadType. That type is LOAD on first display or
 * reload, REFRESH on pull-down and NEXT_PAGE for the next page. A tap opens TrackInfoActivity for
 * result. A long press puts a row into editing mode, and deleteItem sends a delete request with a
 * TrackItemDeleteCallback.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.TrackListAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.api.request.TrackRequest;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.core.model.TrackRecord;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageLoadListener;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrPageListView;
import com.sydalix.park.siji.widget.EmptyView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

//显示收藏轨迹列表
public class TrackListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemActionListener, PageLoadListener {
	/** 私有变量 */
	private TitleBar listTitleBar;// 标题栏

	/** 外部变量 */
	PtrPageListView listView;
	TrackListAdapter adapter;

	/** 私有变量 */
	private PageInfo pageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_list);

		pageInfo = new PageInfo(10);
		
		listTitleBar = new TitleBar(this);
		listTitleBar.setTitle(R.string.menu_track);
		listView = (PtrPageListView) findViewById(R.id.listView);
		listView.setPageLoadListener(this);
		listView.setPager(pageInfo);
		listView.setupPullToRefresh();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setEmptyView(new EmptyView(this, R.string.track_empty_list));

		adapter = new TrackListAdapter(this);
		adapter.setItemActionListener(this);

		// This runs last because it needs pageInfo and the list view already set up.
		reloadList();
	}
	private void reloadList() {
		pageInfo.reset();
		loadData(LoadType.LOAD, pageInfo);
	}
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, TrackListActivity.class);
		activity.startActivity(intent);
	}
	private void loadData(LoadType loadType, PageInfo pageInfo) {
		LoadingDialog dialog = new LoadingDialog(this);
		// Only the initial LOAD sets a loading message; refresh and next-page loads get a dialog
		// with no message set.
		if (loadType == LoadType.LOAD) {
			dialog.setMessage(R.string.loading);
		}
		TrackLoadCallback callback = new TrackLoadCallback(this, loadType, dialog);
		TrackRequest request = new TrackRequest(this);
		request.loadTracks(this, pageInfo, callback);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a row in editing mode only takes it out of editing mode; tapping any other row
		// opens its detail.
		if (adapter.isEditing(view)) {
			adapter.setEditing(view, false);
		} else {
			TrackInfoActivity.start(this, (TrackRecord) adapter.getItems().get(position));
		}
	}
	@Override
	public final void deleteItem(View view, int position) {
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(R.string.waiting);
		TrackItemDeleteCallback callback = new TrackItemDeleteCallback(this, dialog, position);
		// The row is looked up by position before sending, because the request carries only the
		// track id; the position itself goes to the callback.
		TrackRecord item = (TrackRecord) adapter.getItems().get(position);
		TrackRequest request = new TrackRequest(this);
		request.deleteTrack(this, item.id, callback);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent, as when the detail screen is left with back, skips both the reload
		// and the super call below.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// Request code 1 comes from TrackInfoActivity.start, and the list is reloaded from a reset
		// PageInfo.
		case 1:
			reloadList();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setEditing(view, true);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	@Override
	public final void onLoadMore(PageInfo pageInfo) {
		// The paging state is in the pageInfo that the list view passes in.
		loadData(LoadType.NEXT_PAGE, pageInfo);
	}
	@Override
	public final void onRefresh(PageInfo pageInfo) {
		loadData(LoadType.REFRESH, pageInfo);
	}
}
