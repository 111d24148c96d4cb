/*
 * Ticket list with pull-to-refresh. The first load and every pull both go through load, differing
 * only in LoadType. load builds a TicketLoadCallback from this activity, the load type and a
 * LoadingDialog, then asks TicketListApi for the tickets. The header's right text opens the ticket
 * usage rules page in SimpleWebActivity.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.TicketListAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.TicketListApi;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.OnPullDownListener;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrListView;
import com.lorrivan.qcw.siji.plugin.web.SimpleWebActivity;
import com.sydalix.park.siji.widget.EmptyView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

public class TicketListActivity extends BaseActivity implements View.OnClickListener, OnPullDownListener {

    private TitleBar titleBar;
    PtrListView listView;
    TicketListAdapter adapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TicketListActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcw_activity_ticket_list);

        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.menu_ticket);
        titleBar.setRightText(R.string.ticket_use_rules);
        titleBar.getRightView().setOnClickListener(this);

        listView = (PtrListView) findViewById(R.id.listView);
        listView.setRefreshListener(this);
        // The refresh listener is registered before pull-to-refresh is set up, so pulls reach
        // onRefresh.
        listView.setupPullToRefresh();
        listView.setEmptyView(new EmptyView(this,R.string.ticket_empty_list));
        adapter = new TicketListAdapter(this);
        load(LoadType.LOAD);
    }

    private void load(LoadType loadType) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // Only the initial LOAD sets the loading message; a REFRESH passes a dialog without one.
        if (loadType == LoadType.LOAD) {
            loadingDialog.setMessage(R.string.loading);
        }
        TicketLoadCallback callback = new TicketLoadCallback(this, loadType, loadingDialog);
        new TicketListApi(this).loadTickets(this, callback);
    }

    @Override
    public void onRefresh() {
        load(LoadType.REFRESH);
    }

    @Override
    public void onClick(View v) {
        // The header's right view reports the id btn_header_right; onCreate wired it to this
        // listener through getRightView.
        if(v.getId() == R.id.btn_header_right){
            // The page address is the app's baseUrl with a fixed path appended, and the title is
            // the same string shown in the header.
            SimpleWebActivity.start(this, QcwSijiApp.getApp(this).baseUrl + "/51qc.qcw/usage_rule.html",
                    getResources().getString(R.string.ticket_use_rules));
        }
    }
}
