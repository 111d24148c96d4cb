/*
 * Shows the wallet balance and a paged list of wallet transactions. On creation it shows any
 * cached first page at once, starts a pull-to-refresh and requests the current balance. A refresh
 * resets to the first page and load-more moves to the next, and both go through `loadHistoryPage`.
 * `showHistory` then either builds a new adapter for a first page or appends rows to the existing
 * one. The balance animates from the value currently displayed to the value returned by the
 * server.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.GetWalletRes;
import com.sydalix.park.siji.net.QueryWalletHistoryPageListRes;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.widget.EmptyView;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.RiseNumberTextView;
import com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;

import java.util.Date;

// 余额明细
public class WalletHistoryListActivity extends BaseActivity implements
		OnPtrRefreshListener, OnPtrLoadMoreListener {

	private PtrListView listView;

	private WalletHistoryAdapter adapter;

	private RiseNumberTextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_history_list);
		page.setTotalRow(Integer.MAX_VALUE);
		initViews();
		initData();

	}

	private void initViews() {
		HeaderBar header = HeaderBar.create(this).setTitle("余额明细");

		listView = (PtrListView) findViewById(R.id.listView);
		balanceText = (RiseNumberTextView) findViewById(R.id.tv_balance);

		listView.setOnPtrRefreshListener(this);
		listView.setOnPtrLoadMoreListener(this);
		listView.setLoadMoreOnLastItemVisible(true);
		listView.refreshing();
		
	}

	private void initData() {

		// The cached page is shown while the page state is still at the first page, so
		// `showHistory` builds the adapter from it.
		QueryWalletHistoryPageListRes cacheRes=DataCache.loadWalletHistory();
		if(cacheRes!=null){
			showHistory(cacheRes);
		}
		
		loadWalletBalance();
	}

	@Override
	public void reload() {
		super.reload();
		listView.refreshing();
	}

	@Override
	public void onRefresh() {

		listView.setLastRefreshTime(new Date().getTime());
		page.firstPage();
		loadHistoryPage();

	}

	private void loadWalletBalance() {

		ApiClient.getWallet(UserSession.getUserId(),
				new ResponseCallback() {

					@Override
					public void onResponse(BaseResponse response) {

						GetWalletRes res = (GetWalletRes) response;
						if (res.isSuccess()) {
							// The old balance is read from the displayed text. Both values are
							// parsed in one try block, so a parse failure leaves any value not yet
							// parsed at 0. For example, empty text with a server value of "25.5"
							// gives old 0 and new 25.5, which animates from 0 to 25.5.
							String oldBalanceString = balanceText.getText()
									.toString().trim();
							float newBalance = 0;
							float oldBalance = 0;
							try {
								newBalance = Float.parseFloat(res.balance);
								oldBalance = Float.parseFloat(oldBalanceString);
							} catch (Exception e) {
							}
							// When both values are 0 no animation runs, so "0" is written
							// directly.
							if (oldBalance == 0 && newBalance == 0) {
								balanceText.setText(String
										.valueOf((int) newBalance));
							}

							// Equal values skip the animation; different values count from old to
							// new over 500 ms.
							if (oldBalance != newBalance) {
								// 相同无效果防止出现问题，用户体验
								balanceText.setRange(oldBalance, newBalance);
								balanceText.setDuration(500);
								balanceText.start();

							}
						} else if (res.isNetworkError()) {
							showLoadFailed();
						} else {
							App.showToast(res.getLocalMessage());
						}

					}
				});

	}

	@Override
	public void onLoadMore() {
		page.nextPage();
		loadHistoryPage();
	}

	private void loadHistoryPage() {

		ApiClient.queryWalletHistory(UserSession.getUserId(), page,
				new ResponseCallback() {
					@Override
					public void onResponse(BaseResponse response) {

						listView.onRefreshComplete();
						QueryWalletHistoryPageListRes res = (QueryWalletHistoryPageListRes) response;
						if (res.isSuccess()) {
							// The empty view is installed only once, the first time a successful
							// page arrives with no rows.
							if (listView.getEmptyView() == null && res.rows.size() <= 0) {
									EmptyView emptyView = new EmptyView(
											WalletHistoryListActivity.this);
									EmptyViewHelper.setEmptyView(listView, emptyView);
							}
							showHistory(res);		
								// Only the first page is cached, matching what `initData`
								// restores.
								if(page.isFirstPage()){
									DataCache.saveWalletHistory(res);
								}
						} else if (res.isNetworkError()) {
							showLoadFailed();
						} else {
							App.showToast(res.getLocalMessage());
						}

					}

				});

	}

	private void showHistory(QueryWalletHistoryPageListRes res) {

		// The load-more footer is shown only while the server reports more pages.
		listView.setLoadMoreLayout(res.hasNext);
		// A first page, whether from a refresh or from the cache, replaces the adapter. Later
		// pages are appended, which grows the list taken from the first page's response.
		if (adapter == null || page.isFirstPage()) {
			adapter = new WalletHistoryAdapter(this, res.rows);
			listView.setAdapter(adapter);
		} else {
			adapter.addRows(res.rows);
			adapter.notifyDataSetChanged();
		}

	}

	public static Intent newIntent(Activity activity) {
		return new Intent(activity, WalletHistoryListActivity.class);
	}

}
