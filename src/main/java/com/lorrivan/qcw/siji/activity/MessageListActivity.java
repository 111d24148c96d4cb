/*
 * Lists messages page by page and opens a message's URL in MessageInfoActivity when its row is
 * tapped. onCreate wires a PtrPageListView to a shared PageInfo, resets it and issues the first
 * load. Pull-to-refresh and load-more come back through onRefresh and onLoadMore. All three paths
 * go through loadMessages, which differ only in the LoadType that is handed, together with a
 * LoadingDialog, to MessageLoadCallback while MessageService fetches the page.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.MessageAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.api.service.MessageService;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.data.entity.MessageItem;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageLoadListener;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrPageListView;
import com.lorrivan.qcw.siji.util.StringUtils;
import com.sydalix.park.siji.widget.EmptyView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity
    implements AdapterView.OnItemClickListener, PageLoadListener {

    private TitleBar titleBar;
    PtrPageListView listView;
    MessageAdapter messageAdapter;

    private PageInfo pageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcw_activity_message_list);

        // One PageInfo, created with 10, is shared with the list view as its pager and passed to
        // the first load.
        pageRequest = new PageInfo(10);

        // 设置顶部标题栏
        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.menu_message);

        // 设置消息列表内容
        listView = (PtrPageListView) findViewById(R.id.listView);
        listView.setPageLoadListener(this);
        listView.setOnItemClickListener(this);
        listView.setPager(pageRequest);
        listView.setupPullToRefresh();
        // 设置列表无内容的view
        listView.setEmptyView(new EmptyView(this, R.string.message_empty_list));

        // 设置列表数据适配器
        messageAdapter = new MessageAdapter(this);
        // 加载数据
        pageRequest.reset();
        // Reset comes first so the initial request starts from the pager's reset state. LOAD is
        // the only type that shows the loading dialog.
        loadMessages(LoadType.LOAD, pageRequest);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The click position is used directly as an index into the adapter's item list.
        MessageItem item = (MessageItem) messageAdapter.getItems().get(position);
        String url = item.url;
        // Messages whose URL StringUtils judges empty are ignored, so tapping them opens nothing.
        if (!StringUtils.isEmpty(url)) {
            MessageInfoActivity.start(MessageListActivity.this, url);
        }
    }

    /**
     * 启动
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MessageListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A new LoadingDialog is built on every call but shown only for LOAD, so pull-to-refresh and
     * next-page loads run without a visible dialog. The dialog and the load type both go into
     * MessageLoadCallback.
     */
    private void loadMessages(final LoadType loadType, PageInfo pageInfo) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        if (loadType == LoadType.LOAD) {
            loadingDialog.show(R.string.loading);
        }
        MessageLoadCallback callback =
                new MessageLoadCallback(this, loadType, loadingDialog);
        new MessageService(this).getMessageList(MessageListActivity.this, pageInfo, callback);
    }

    /**
     * Pull-to-refresh and load-more reuse loadMessages and differ only in LoadType.
     */
    @Override
    public final void onRefresh(PageInfo page) {
        loadMessages(LoadType.REFRESH, page);
    }

    @Override
    public final void onLoadMore(PageInfo page) {
        loadMessages(LoadType.NEXT_PAGE, page);
    }
}
