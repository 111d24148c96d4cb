/*
 * Shows the user's messages and a list of ads inside one pull-to-refresh scroll view, loading 10
 * messages per page from ApiClient. On creation a cached first page is bound at once and a refresh
 * is started. A refresh resets page to the first page and load-more moves it forward; both go
 * through loadMessages, whose callback passes the result to bindData. bindData rebuilds both
 * adapters for a first page and appends for later pages, then switches between the lists and the
 * empty view. Tapping an unread message marks it read on the server before its detail opens behind
 * a login check, and the clear action deletes the loaded messages and reloads from the first page.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.LoginGate;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.net.DeleteMessageRes;
import com.sydalix.park.siji.net.QueryMessagePageListRes;
import com.sydalix.park.siji.net.UpdateMessageForReadedRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.NoTitleConfirmDialog;
import com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.Page;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;

import java.util.Date;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
	OnPtrLoadMoreListener, OnPtrRefreshListener {

	private ListView messageListView;
	private MessageListAdapter messageAdapter;
	private NoTitleConfirmDialog clearDialog;
	private PtrScrollView scrollView;
	private TextView  titleView;
	private ListView adListView;
	private AdvanceAdapter adAdapter;
    private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

        // The total row count is left unbounded, so whether more pages exist comes from
        // data.hasMore in bindData rather than from a known total.
        page = new Page(10);
        page.setTotalRow(Integer.MAX_VALUE);

		initViews();
		loadCachedMessages();
	}

    /**
     * Set in onResume and read in onPause, so the time spent on this screen is reported as the
     * msg_dur event.
     */
    private long resumeTime;

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.onEventDuration(this, resumeTime, "msg_dur");
    }

    private void initViews() {
		HeaderBar.create(this).setTitle("消息中心");
		findViewById(R.id.tv_clear_message).setOnClickListener(this);

        messageListView = (ListView)findViewById(R.id.listView_msg);
        messageListView.setOnItemClickListener(this);

		adListView = (ListView)findViewById(R.id.listView_ad);
		adListView.setOnItemClickListener(this);

		scrollView = (PtrScrollView) findViewById(R.id.scrollview);
        // The screen starts in its empty state; bindData swaps these visibilities once any message
        // or ad is bound.
        scrollView.setVisibility(View.GONE);
        scrollView.setOnPtrRefreshListener(this);
        scrollView.setOnPtrLoadMoreListener(this);
        scrollView.getRefreshableView().setId(R.id.message_listview);

        emptyView = findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.VISIBLE);

        titleView = (TextView)findViewById(R.id.tv_title);
	}

    /**
     * Binds the cached first page, if there is one, so content shows before the network answers,
     * then starts a refresh to fetch current data.
     */
    private void loadCachedMessages() {
        QueryMessagePageListRes data = DataCache.loadMessagePageList();
        if (data != null) {
            bindData(data);
        }

        scrollView.refreshing();
    }

    @Override
	public void reload() {
		super.reload();

		scrollView.refreshing();
	}

    @Override
    public void onRefresh() {
        // Shows the time of the previous successful load before loadMessages overwrites it.
        scrollView.setLastRefreshTime(UserSession.getLastRefreshTime());
        page.firstPage();
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        page.nextPage();
        loadMessages();
    }

	/**
	 * Requests whichever page page currently points at; onRefresh, onLoadMore and
	 * deleteAllMessages set that page before calling here. The refresh indicator is stopped
	 * whatever the outcome.
	 */
	private void loadMessages() {
		ApiClient.queryMessagePageList(UserSession.getUserId(), page, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				scrollView.onRefreshComplete();
                QueryMessagePageListRes res = (QueryMessagePageListRes) response;
                if (res.isSuccess()) {
					UserSession.setLastRefreshTime(new Date().getTime());
					bindData(res);
					// Only a first-page result is cached, because loadCachedMessages binds the
					// cache as the whole list; a cached later page would show only that page's
					// rows on the next launch.
					if (page.isFirstPage()) {
						DataCache.saveMessagePageList(res);
					}
				} else if (res.isNetworkError()) {
                    showLoadFailed();
                } else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

    /**
     * Appends only when adapters exist and the page is not the first; otherwise both adapters are
     * rebuilt, which the cached bind, every refresh and the reload after clearing depend on. The
     * ad list follows its own count, while the scroll view, empty view and clear button follow the
     * combined count, so a page with ads but no messages still shows the scroll view.
     */
    private void bindData(QueryMessagePageListRes data) {
        scrollView.setLoadMoreLayout(data.hasMore);
        if (messageAdapter != null && !page.isFirstPage()) {
			messageAdapter.appendRows(data.rows);
			messageAdapter.notifyDataSetChanged();
            adAdapter.addAds(data.ads);
			adAdapter.notifyDataSetChanged();
        } else {
			messageAdapter = new MessageListAdapter(this, data.rows);
			messageListView.setAdapter(messageAdapter);
            adAdapter = new AdvanceAdapter(data.ads);
			adListView.setAdapter(adAdapter);
        }

		if (adAdapter.getCount() > 0) {
			adListView.setVisibility(View.VISIBLE);
		}else {
			adListView.setVisibility(View.GONE);
		}

        if (messageAdapter.getCount() > 0 || adAdapter.getCount() > 0) {
            scrollView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			findViewById(R.id.tv_clear_message).setVisibility(View.VISIBLE);
		} else {
			scrollView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_clear_message).setVisibility(View.GONE);
		}

		updateHeader(false);
    }

	/**
	 * With scroll true and at least one message, hides the message list and fills the header views
	 * with the first row's title, date and read colour; otherwise it only makes the message list
	 * visible. bindData and markAsRead both pass false.
	 */
	private void updateHeader(boolean scroll) {
		if(scroll && messageAdapter != null && messageAdapter.getCount() > 0){
			messageListView.setVisibility(View.GONE);
			
			if (messageAdapter != null && messageAdapter.getCount() > 0) {
				QueryMessagePageListRes.Rows row = messageAdapter.getRow(0);
				((ImageView)findViewById(R.id.iv_type)).setImageResource(R.drawable.ic_message_type_tixin);
				titleView.setText(row.title);
				((TextView)findViewById(R.id.tv_date)).setText(FormatUtil.formatDate(row.createTime, "yyyy-MM-dd"));
				if (row.read) {
					titleView.setTextColor(getResources().getColor(R.color.message_readed));
				}else {
					titleView.setTextColor(getResources().getColor(R.color.message_unread));
				}
			}
		}else {
			messageListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgbtn_header_right ||
				v.getId() == R.id.tv_clear_message) {
			showClearDialog();
		}
	}

	/**
	 * Built once and reused; its left button runs deleteAllMessages.
	 */
	private void showClearDialog() {
		if (clearDialog == null) {
			clearDialog = new NoTitleConfirmDialog(this);
			clearDialog.setMessage("是否清空消息中心？");
			clearDialog.setLeftButton("清空", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAllMessages();
				}
			});
			clearDialog.setRightText("不清空");
		}
		clearDialog.show();
	}

	/**
	 * Deletes only the rows already in the adapter, i.e. the pages loaded so far, e.g. 20 ids
	 * after one load-more. On success the list reloads from the first page, so bindData rebuilds
	 * the adapters from what the server still holds.
	 */
	private void deleteAllMessages() {
		showProgress(R.string.processing);
		long[] ids = new long[messageAdapter.getCount()];
		for (int i=0; i<ids.length; i++) {
			ids[i] = messageAdapter.getRow(i).id;
		}
		ApiClient.deleteMessages(UserSession.getUserId(), ids, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				dismissProgress();
				DeleteMessageRes res = (DeleteMessageRes) response;
				if (res.isSuccess()) {
					App.showToast("已读消息删除成功");
					page.firstPage();
					loadMessages();
				} else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the parent's id separates an ad tap, which opens the
		// ad's URL, from a message tap.
		if (parent.getId() == R.id.listView_ad) {
			startActivity(RechargeActivity.createIntent(this, adAdapter.getAd(position).url, "活动详情"));
		}else {
			onMessageSelected(position);
		}
    }

    private void onMessageSelected(int position) {
		QueryMessagePageListRes.Rows row = messageAdapter.getRow(position);
		if (row.read) {
			openDetail(row.id);
        } else {
			markAsRead(row.id, position);
		}
    }

	/**
	 * The message is marked read on the server first; only on success is the local row at the
	 * captured position flagged read, the list redrawn and the detail opened.
	 */
	private void markAsRead(final long messageId, final int position) {
		showProgress(R.string.waiting);
		ApiClient.markMessageReaded(UserSession.getUserId(), messageId, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				dismissProgress();
				UpdateMessageForReadedRes res = (UpdateMessageForReadedRes) response;
				if (res.isSuccess()) {
					messageAdapter.getRow(position).read = true;
					messageAdapter.notifyDataSetChanged();
					updateHeader(false);
					openDetail(messageId);
				} else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

	private void openDetail(final long messageId) {
		// Opens the detail directly when the msgdetail permission check passes; otherwise it asks
		// for login, and the detail opens only from onLoginSuccess.
		if (LoginGate.checkPermission("msgdetail")) {
			startDetailActivity(messageId);
		} else {
			LoginGate.requestLogin(this, new LoginGate.LoginCallback() {
				@Override
				public void onLoginSuccess() {
					startDetailActivity(messageId);
				}
			});
		}
	}

	private void startDetailActivity(long messageId) {
		// The detail URL is the city parameter msgdetail with the message id appended as text,
		// e.g. id 42 adds "42" to its end.
		startActivity(RechargeActivity.createIntent(this, App.getInstance().cityParams.get("msgdetail") +messageId+"", "消息详情"));
	}

	public static Intent createIntent(Activity activity) {
		return new Intent(activity, MessageListActivity.class);
	}

}
