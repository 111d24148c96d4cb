/*
 * Shows the user's payment records as a paged pull-to-refresh list and opens PayInfoActivity for a
 * tapped record. The server query starts during view setup, and a cached first page is shown once
 * the activity is created. Refresh resets the inherited page object to the first page and
 * load-more advances it. Both then call requestPayList, which replaces the adapter on the first
 * page and appends to it on later pages. Only first-page results are written back to the cache.
 */
package com.sydalix.park.siji.module.user;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseFragment;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.QueryPayPageListRes;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.widget.EmptyView;
import com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 消费记录 */
public class PayListFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnPtrLoadMoreListener, OnPtrRefreshListener {

	private PtrListView	listView;

	private PayListAdapter	adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_list, container, false);
		listView = (PtrListView) view.findViewById(R.id.listView);
		listView.setOnPtrRefreshListener(this);
		listView.setOnPtrLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		// Refresh starts as soon as the view exists, and the cached page from onActivityCreated
		// fills the list meanwhile.
		listView.refreshing();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCachedPayList();
		Log.i("onActivityCreated", "onActivityCreated#########");
	}
	
	private void loadCachedPayList() {
		QueryPayPageListRes listRes = DataCache.loadPayPageList();
		// An empty cached page is skipped so the list is not filled with nothing.
		if (listRes != null && listRes.rows.size() > 0) {
			showPayList(listRes);
		} 
	}
	
	@Override
	public void onRefresh() {
		listView.setLastRefreshTime(new Date().getTime());
		page.firstPage();
		requestPayList();
	}

	@Override
	public void onLoadMore() {
		page.nextPage();
		requestPayList();
	}

	@Override
	public void reload() {
		super.reload();
		listView.refreshing();
	}

	private void requestPayList() {
		ApiClient.queryPayPageList(UserSession.getUserId(), -9L, page, new ResponseCallback() {

			@Override
			public void onResponse(BaseResponse response) {
				listView.onRefreshComplete();
				QueryPayPageListRes listRes = (QueryPayPageListRes) response;
				if (listRes.isSuccess()) {
					// The empty view is attached once, the first time a successful response has no
					// rows; after that it is already set.
					if (listView.getEmptyView() == null && listRes.rows.size() <= 0) {
						EmptyView emptyView = new EmptyView(getActivity());
						EmptyViewHelper.setEmptyView(listView, emptyView);
					}

					showPayList(listRes);
					// Only first-page results are cached, so the cache holds the newest records
					// rather than a later page.
					if (page.isFirstPage()) {
						DataCache.savePayPageList(listRes);
					}
				} else if (listRes.isNetworkError()) {
					showLoadFailed();
				} else {
					App.showToast(listRes.getLocalMessage());
				}
			}
		});
	}

	private void showPayList(QueryPayPageListRes res) {
		List<PayListAdapter.PayRecord> records = new ArrayList<PayListAdapter.PayRecord>();
		for (QueryPayPageListRes.Rows row : res.rows) {
			PayListAdapter.PayRecord record = new PayListAdapter.PayRecord();
			record.id = row.id;
			record.payTime = row.payTime;
			record.status = row.status;
			record.parkName = row.parkName;
			record.amount = row.amount;
			records.add(record);
		}
		if (res.hasMore) {
			// When more rows exist, the total is set one page past the current one, e.g. page size
			// 20 on page 1 gives 40; otherwise the total is left unchanged.
			page.setTotalRow(page.getPageSize() * (page.getCurrentPage() + 1));
		}
		listView.setLoadMoreLayout(res.hasMore);
		// Later pages are appended to the existing adapter. The first page, or any call with no
		// adapter yet, builds a new adapter and drops the older rows.
		if (adapter != null && !page.isFirstPage()) {
			adapter.appendRecords(records);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PayListAdapter(getActivity(), records);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into the adapter's records.
		PayListAdapter.PayRecord record = adapter.getRecord(position);
		startActivity(PayInfoActivity.newIntent(getActivity(), record.id));
	}

}
