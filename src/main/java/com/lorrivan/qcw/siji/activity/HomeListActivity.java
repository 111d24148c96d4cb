/*
 * List form of the home screen. It shows the parking lots that startForResult hands over through
 * LocationProvider, filtered by the free and paid switches, with pull-to-refresh and paging
 * through ParkApi. The complex and distance buttons restart paging and reload; the price button
 * opens a popup instead. On back or the map button, saveAndFinish writes savedParks and the page
 * info back to LocationProvider and sets a result, but only when listChanged is true.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.ParkListAdapter;
import com.lorrivan.qcw.siji.activity.view.MapHeader;
import com.lorrivan.qcw.siji.activity.widget.SortPopupWindow;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageLoadListener;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrPageListView;
import com.lorrivan.qcw.siji.receiver.PushMessage;
import com.lorrivan.qcw.siji.util.AppUtil;
import com.lorrivan.qcw.siji.util.StringUtils;
import com.sydalix.park.siji.widget.EmptyView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;

public class HomeListActivity extends BaseHomeActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PageLoadListener {

    /**
     * Id of the sort button that should look checked; tapping the price button restores it,
     * because price only opens the popup.
     */
    int checkedSortId;

    /**
     * Read only by saveAndFinish; while false, nothing is written back and no result is set.
     */
    boolean listChanged;

    /**
     * Snapshot that saveAndFinish writes back; parkList is the list filterParks reads.
     */
    ArrayList savedParks;

    /**
     * 1 by default and 2 after a new target location is chosen; sent through setResult.
     */
    private int resultCode = 1;

    private SortPopupWindow sortPopup;

    ArrayList parkList;

    PageInfo pageInfo;

    ParkListAdapter listAdapter;

    PtrPageListView listView;

    RadioGroup sortGroup;

    private View divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);

        // 缓存停车场列表
        savedParks = new ArrayList();
        savedParks.addAll(LocationProvider.getInstance(this).getParkList());

        parkList = new ArrayList();
        parkList.addAll(savedParks);

        pageInfo = LocationProvider.getInstance(this).getPageInfo();

        // Order matters: these calls create the views and the list adapter that
        // updateLocationText, sortGroup.check and filterParks use below.
        initSlidingMenu();
        initViews();
        initListViews();

        updateLocationText();

        // If the stored sort type matches none of the three constants, no button is checked and
        // checkedSortId stays 0.
        long sortType = AppUtil.getSortType(this);
        if (sortType == LocationProvider.SORT_BY_COMPLEX) {
            sortGroup.check(checkedSortId = R.id.rb_sort_by_complex);
        } else if (sortType == LocationProvider.SORT_BY_PRICE) {
            sortGroup.check(checkedSortId = R.id.rb_sort_by_price);
        } else if (sortType == LocationProvider.SORT_BY_DISTANCE) {
            sortGroup.check(checkedSortId = R.id.rb_sort_by_distance);
        }

        // A custom title from LocationProvider replaces the price button's label; an empty title
        // falls back to the default string.
        if (LocationProvider.getInstance(this).isPriceSortEnabled()) {//检测到价格排序开关，修改标题
            RadioButton button = (RadioButton) sortGroup.findViewById(R.id.rb_sort_by_price);
            if (StringUtils.isEmpty(LocationProvider.getInstance(this).getPriceSortTitle())) {
                button.setText(R.string.home_sort_by_price);
            } else {
                button.setText(LocationProvider.getInstance(this).getPriceSortTitle());
            }
        }

        filterParks();

        listView.setAdapter(listAdapter);
    }

    /** 按免费/收费开关筛选停车场并适配显示 */
    final void filterParks() {
        ArrayList result = new ArrayList();

        boolean showFree = LocationProvider.getInstance(this).isShowFree();
        boolean showPaid = LocationProvider.getInstance(this).isShowPaid();

        for (Object obj : parkList) {
            ParkInfo park = (ParkInfo) obj;
            Double price = park.price;
            // Parks with no price are dropped; free parks need showFree and paid parks need
            // showPaid. Example: with showFree true and showPaid false, prices 0 and 5 keep only
            // the park priced 0.
            if (price != null && (price != 0 || showFree) && (!(price > 0) || showPaid)) {
                result.add(park);
            }
        }

        listAdapter.setParks(result);
    }

    /**
     * Hands the list and pager over through LocationProvider instead of the Intent, as copies, so
     * edits here don't reach the caller's objects; request code 1.
     */
    public static void startForResult(Activity activity, ArrayList parkList, PageInfo parkListPageInfo) {
        Intent intent = new Intent(activity, HomeListActivity.class);
        ArrayList copyList = new ArrayList();
        copyList.addAll(parkList);
        PageInfo copyPageInfo = new PageInfo(parkListPageInfo.getPageSize(), parkListPageInfo.getPageIndex(), parkListPageInfo.getTotalCount());
        LocationProvider.getInstance(activity).setParkList(copyList);
        LocationProvider.getInstance(activity).setPageInfo(copyPageInfo);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start the screen; the message
     * goes under the "push" key that onNewIntent reads.
     */
    public static void startFromPush(Context context, PushMessage pushMessage) {
        Intent intent = new Intent();
        intent.setClass(context, HomeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push", pushMessage);
        context.startActivity(intent);
    }

    /**
     * Only a full LOAD shows the dialog. For REFRESH and NEXT_PAGE it is created unshown and still
     * handed to the callback, together with the load type.
     */
    void loadParks(LoadType loadType, PageInfo page) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        if (loadType == LoadType.LOAD) {
            loadingDialog.show(R.string.loading);
        }
        ParksLoadCallback callback = new ParksLoadCallback(this, loadType, loadingDialog);
        ParkApi parkApi = new ParkApi(this);
        parkApi.queryParks(this, page, callback);
    }

    /**
     * Writes back savedParks, not the filtered list, plus new copies, so LocationProvider shares
     * no objects with this screen.
     */
    private void saveAndFinish() {
        if (listChanged) {
            ArrayList copyList = new ArrayList();
            copyList.addAll(savedParks);
            PageInfo copyPageInfo = new PageInfo(pageInfo.getPageSize(), pageInfo.getPageIndex(), pageInfo.getTotalCount());
            LocationProvider.getInstance(this).setParkList(copyList);
            LocationProvider.getInstance(this).setPageInfo(copyPageInfo);
            setResult(resultCode, new Intent());
        }
        finish();
    }

    private void initListViews() {
        mapHeader = new MapHeader(this);
        mapHeader.setup();
        mapHeader.getRightButton().setImageResource(R.drawable.header_map_button_bg);
        mapHeader.getRightButton().setOnClickListener(this);

        sortGroup = (RadioGroup) findViewById(R.id.radioGroup);
        for (int i = 0; i < sortGroup.getChildCount(); i++) {
            sortGroup.getChildAt(i).setOnClickListener(this);
        }

        divider = findViewById(R.id.divider);

        listView = (PtrPageListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setPageLoadListener(this);
        listView.setPager(LocationProvider.getInstance(this).getPageInfo());
        listView.setupPullToRefresh();

        listView.setEmptyView(new EmptyView(this, R.string.home_empty_park_list_nearby));

        listAdapter = new ParkListAdapter(this);
    }

    @Override
    public final void onLoadMore(PageInfo page) {
        loadParks(LoadType.NEXT_PAGE, page);
    }

    @Override
    public final void onRefresh(PageInfo page) {
        loadParks(LoadType.REFRESH, page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
            // A target picked on another screen: store it, update the label, restart paging from
            // the first page and report result code 2 to the caller.
            case 2:
                LocationProvider.getInstance(this).setTarget(data);
                updateLocationText();
                pageInfo.reset();
                loadParks(LoadType.LOAD, pageInfo);
                this.resultCode = 2;
                break;
            default:
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!closeTopLayer()) {
            saveAndFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // Not an else-if: after saveAndFinish the sort checks below still run but match nothing
        // for this id.
        if (v.getId() == R.id.header_right) {// 跳转到地图
            saveAndFinish();
        }

        if (v.getId() == R.id.rb_sort_by_complex) { // 综合排序
            checkedSortId = v.getId();
            // Marks the sort as changed in LocationProvider and reloads from the first page with a
            // loading dialog shown.
            LocationProvider.getInstance(this).setSortChanged(true);
            LocationProvider.getInstance(this).setSortByComplex(true);
            pageInfo.reset();
            loadParks(LoadType.LOAD, pageInfo);
        } else if (v.getId() == R.id.rb_sort_by_distance) { // 距离排序
            checkedSortId = v.getId();
            LocationProvider.getInstance(this).setSortChanged(true);
            LocationProvider.getInstance(this).setSortByComplex(false);
            pageInfo.reset();
            loadParks(LoadType.LOAD, pageInfo);
        } else if (v.getId() == R.id.rb_sort_by_price) { // 价格排序
            // The RadioGroup has already checked the price button on this click; checking the
            // previous id undoes that until a choice is made in the popup. The popup is built once
            // and reused.
            sortGroup.check(checkedSortId);

            if (sortPopup == null) {
                sortPopup = new SortPopupWindow(this);
                sortPopup.setOnSortSelectListener(new SortSelectListener(this));
            }
            sortPopup.show(divider);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the adapter's filtered list, so it matches the row shown rather
        // than parkList.
        ParkInfo park = (ParkInfo) listAdapter.getParks().get(position);
        ParkInfoActivity.start(this, String.valueOf(park.id), park.sourceId.longValue());
    }

    @Override
    protected void onResume() {
        // super.onResume refreshes the menu; the header is refreshed here each time the screen
        // comes back.
        super.onResume();
        mapHeader.update();
    }
}
