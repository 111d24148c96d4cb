/*
 * Shows the user's purchased tickets in a pull-to-refresh list with paging. Cached first-page data
 * is shown once the activity is created; a refresh resets the page and requests again, and
 * load-more advances the page before requesting. Each response becomes BuyTicketAdapter rows: the
 * first page replaces the adapter, later pages are appended, and only first-page results are
 * written back to the cache. A buy-again tap fetches the shop's ticket details and opens
 * ShopTicketActivity with them.
 */
package com.sydalix.park.siji.module.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseFragment;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.ticket.ShopTicketActivity;
import com.sydalix.park.siji.net.GetShopTicketRes;
import com.sydalix.park.siji.net.QueryTicketPageListByBuyRes;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.widget.EmptyView;
import com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的已购优惠券列表
 */
public class TicketListByBuyFragment extends BaseFragment implements
        OnPtrLoadMoreListener, OnPtrRefreshListener {
    private BuyTicketAdapter adapter;
    private PtrListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Total row count is set to the largest int before any request; in this fragment the
        // load-more footer follows each response's hasNext.
        page.setTotalRow(Integer.MAX_VALUE);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_buy_ticket_list,
                container, false);
        listView = (PtrListView) rootView.findViewById(R.id.listView);

        listView.setOnPtrRefreshListener(this);
        listView.setOnPtrLoadMoreListener(this);
        // Both listeners are registered before refreshing() is invoked on the list.
        listView.refreshing();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached data, if any, goes through the same showTickets path as a response; a later
        // first-page response builds a new adapter and replaces it.
        loadCache();
    }

    private void loadCache() {
        // 读缓存
        QueryTicketPageListByBuyRes cache = DataCache.loadTicketPageListByBuy();
        if (cache != null) {
            showTickets(cache);
        }
    }

    @Override
    public void onRefresh() {

        listView.setLastRefreshTime(new Date().getTime());
        // Resetting to the first page makes showTickets build a new adapter rather than append,
        // and makes the response eligible for caching.
        page.firstPage();
        requestTickets();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting, so the response's rows are appended to the existing
        // adapter.
        page.nextPage();
        requestTickets();
    }

    @Override
    public void reload() {
        super.reload();
        listView.setRefreshing();
        listView.refreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestTickets() {
        ApiClient.queryTicketPageListByBuy(UserSession.getUserId(), page,
                new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // The refresh indicator is stopped before the result is checked, so it
                        // ends on success, network error and server error alike.
                        listView.onRefreshComplete();
                        QueryTicketPageListByBuyRes res = (QueryTicketPageListByBuyRes) response;

                        if (res.isSuccess()) {
                            // 优惠券列表显示
                            if (listView.getEmptyView() == null
                                    && res.rows.size() <= 0) {
                                EmptyViewHelper.setEmptyView(listView, new EmptyView(
                                        getActivity()));
                            }
                            showTickets(res);
                            // Only first-page results are cached, so the cache matches what
                            // loadCache draws when the activity is created.
                            if (page.isFirstPage()) {
                                DataCache.saveTicketPageListByBuy(res);
                            }

                        } else if (res.isNetworkError()) {
                            showLoadFailed();
                        } else {
                            App.showToast(res.getLocalMessage());
                        }
                    }

                });

    }

    private void showTickets(QueryTicketPageListByBuyRes res) {
        List<BuyTicketAdapter.TicketItem> items = new ArrayList<>();
        for (QueryTicketPageListByBuyRes.Rows row : res.rows) {
            BuyTicketAdapter.TicketItem item = new BuyTicketAdapter.TicketItem();
            item.ticketId = row.couponId;
            item.faceValue = row.money;
            item.faceText = row.couponTitle;
            item.parkId = row.parkId;
            item.parkName = row.parkName;
            item.businessId = row.bid;
            item.shopName = row.bizName;
            item.count = row.count;
            items.add(item);
        }

        listView.setLoadMoreLayout(res.hasNext);

        // Appending needs an existing adapter and a page past the first; otherwise the list gets a
        // new adapter, which also happens on the very first response.
        if (adapter != null && !page.isFirstPage()) {
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BuyTicketAdapter(getActivity(), items);
            adapter.setOnBuyAgainListener(new BuyTicketAdapter.OnBuyAgainListener() {
                @Override
                public void onBuyAgain(final BuyTicketAdapter.TicketItem item) {

                    // A progress indicator is shown while the shop's ticket is fetched by ticket,
                    // business and park ids; it is dismissed first thing in the callback, on
                    // success or failure.
                    showProgress(R.string.waiting);
                    ApiClient.getShopTicket(item.ticketId, item.businessId, item.parkId, null,
                            new ResponseCallback() {
                                @Override
                                public void onResponse(BaseResponse response) {
                                    dismissProgress();

                                    GetShopTicketRes res = (GetShopTicketRes) response;
                                    if (res.isSuccess()) {
                                        // The fetched response and the tapped ticket's id are
                                        // passed into the intent for ShopTicketActivity.
                                        startActivity(ShopTicketActivity.createIntent(getActivity(), res, item.ticketId));
                                    } else {
                                        App.showToast(res.getLocalMessage());
                                    }
                                }
                            });
                }
            });
            listView.setAdapter(adapter);
        }
    }
}
