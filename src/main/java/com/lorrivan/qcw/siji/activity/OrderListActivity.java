/*
 * Shows the user's orders page by page, filtered by the order type chosen in the title-bar
 * spinner. onCreate builds the spinner entries from OrderTypeProvider, takes the first entry's
 * value as the initial filter and calls refresh. Every load goes through loadOrders, which passes
 * selectedType, the shared PageInfo and an OrderLoadCallback to OrderApi. Tapping a row records
 * its position and fetches the detail through OrderDetailCallback. When a result arrives under
 * request code 1, the returned order replaces the one at that position. The per-item action opens
 * the route to the order's park.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.OrderAdapter;
import com.lorrivan.qcw.siji.activity.adapter.SpinnerAdapter;
import com.lorrivan.qcw.siji.activity.adapter.SpinnerItem;
import com.lorrivan.qcw.siji.activity.titlebar.SpinnerTitleBar;
import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.data.option.OrderTypeProvider;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageLoadListener;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrPageListView;
import com.sydalix.park.siji.widget.EmptyView;
import com.lorrivan.qcw.siji.widget.SpinnerTextView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表，显示我的订单<br/>
 */
public class OrderListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, ItemActionListener, PageLoadListener {

    private SpinnerTitleBar titleBar;
    SpinnerTextView spinner;
    SpinnerAdapter spinnerAdapter;

    /**
     * 选中的item的position
     */
    private int selectedPosition;

    PtrPageListView listView;
    OrderAdapter orderAdapter;
    /**
     * Shared with the list view as its pager. refresh resets it before a full load.
     */
    private PageInfo pageRequest;
    // 订单类型
    Long selectedType;

    /**
     * Resets paging and reloads with LOAD, which shows the loading dialog. This is the entry point
     * for a fresh list under the current selectedType.
     */
    final void refresh() {
        pageRequest.reset();
        loadOrders(LoadType.LOAD, pageRequest);
    }

    /**
     * 启动
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(final LoadType loadType, PageInfo pageInfo) {
        // The dialog is created on every call but shown only for LOAD. Pull-to-refresh and
        // next-page loads pass it to the callback without showing it.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        if (loadType == LoadType.LOAD) {
            loadingDialog.show(R.string.loading);
        }
        OrderLoadCallback callback = new OrderLoadCallback(this, loadType, loadingDialog);
        new OrderApi(this).getOrderList(
                OrderListActivity.this, selectedType, pageInfo, callback);
    }

    @Override
    public final void onOrderItemClick(View v, int position) {
        // position indexes the adapter's items directly. The park coordinate strings must parse as
        // numbers, or Double.parseDouble throws before the route screen starts.
        Order order = (Order) orderAdapter.getItems().get(position);

        // 启动路线查询界面
        ParkRouteActivity.start(this,
                order.parkId,
                LocationProvider.getInstance(this).getLatitude(), LocationProvider.getInstance(this).getLongitude(),
                Double.parseDouble(order.parkLatitude), Double.parseDouble(order.parkLongitude),
                null);
    }

    @Override
    public final void onRefresh(PageInfo page) {
        loadOrders(LoadType.REFRESH, page);
    }

    @Override
    public final void onLoadMore(PageInfo page) {
        loadOrders(LoadType.NEXT_PAGE, page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent returns before the switch and also skips the super call.
        if (data == null) {
            return;
        }

        switch (requestCode) {
        case 1:
            Order order = OrderInfoActivity.getOrderFromIntent(data);
            // 替换订单列表中的订单
            List<Order> items = orderAdapter.getItems();
            // selectedPosition is the row recorded in onItemClick, and set requires it to lie
            // within the current list size.
            items.set(selectedPosition, order);

            // 显示到界面
            orderAdapter.rebuildItems();
            // Both calls follow the replacement so the adapter redraws with the returned order.
            orderAdapter.notifyDataSetChanged();
            break;

        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // Created with 10 and shared with the list view as its pager.
        pageRequest = new PageInfo(10);

        // 设置顶部标题栏
        titleBar = new SpinnerTitleBar(this);
        titleBar.setTitle(R.string.menu_order);

        //设置顶部spinner内容
        String []itemNames = OrderTypeProvider.getTypeNames(this);

        spinner = titleBar.getSpinner();
        spinnerAdapter = new SpinnerAdapter(this);
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();

        // Adds one SpinnerItem per type name, valued by OrderTypeProvider.getTypeValue. The first
        // entry's value becomes the initial filter, so with no names selectedType stays null.
        for (int i = 0, size = itemNames.length; i < size; i++) {
            final String itemName = itemNames[i];
            final Long itemValue = OrderTypeProvider.getTypeValue(this, itemNames[i]);
            items.add(new SpinnerItem(itemName, itemValue));
            if (i == 0) {
                selectedType = itemValue;
            }
        }

        spinnerAdapter.setItems(items);
        spinner.setAdapter(spinnerAdapter);

        //设置onClick
        spinner.setItemClickListener(new SpinnerSelectListener(this));

        // 设置订单列表内容
        listView = (PtrPageListView) findViewById(R.id.listView);
        // Set before the refresh at the end of onCreate, so the first load already has its pager
        // and listener in place.
        listView.setPageLoadListener(this);
        listView.setPager(pageRequest);
        listView.setupPullToRefresh();
        listView.setOnItemClickListener(this);
        // 设置列表无内容的view
        listView.setEmptyView(new EmptyView(this, R.string.order_empty_list));

        // 设置列表数据适配器
        orderAdapter = new OrderAdapter(this);
        // Per-item actions reported by the adapter reach onOrderItemClick through this activity.
        orderAdapter.setItemActionListener(this);
        // 加载数据
        refresh();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Recorded before the request so onActivityResult knows which list entry to replace.
        selectedPosition = position;
        Order item = (Order) orderAdapter.getItems().get(position);
        long orderId = item.id;

        // 取得订单详细信息
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(R.string.loading);
        OrderDetailCallback callback =
                new OrderDetailCallback(this, loadingDialog);
        // The loading dialog is shown before the detail request and passed to OrderDetailCallback.
        new OrderApi(this).getOrderDetail(this, orderId, callback);
    }
}
