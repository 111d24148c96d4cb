/*
 * Keeps the location state shared by the map, the park list and the search screens. My own
 * position lives in App's fields, which this class reads and writes. The target point, target city
 * and address fall back to my position while unset. The park list, its PageInfo, the park being
 * driven to and the pending demand are held in memory. Display, range and sort settings are stored
 * in app.preferences and applied asynchronously on each set. A single instance is reached through
 * QcwSijiApp, so every caller sees the same state.
 */
package com.lorrivan.qcw.siji.data.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.sydalix.park.siji.App;

import java.util.ArrayList;

/**
 * 位置信息: 我的位置是主版本的定位(App, 由 LocationService 或地图的定位源更新);
 * 目标位置(地图中心)、首页的停车场列表和分页、当前停车的车场; 地图和列表的设置(保存在 QcwSijiApp.preferences)
 */
public class LocationProvider {

    /** 排序方式: 距离、价格、综合 */
    public static final long SORT_BY_DISTANCE = 1L;
    public static final long SORT_BY_PRICE = 2L;
    public static final long SORT_BY_COMPLEX = 3L;

    /**
     * Only used for its preferences. The in-memory fields below are not persisted.
     */
    private final QcwSijiApp app;
    private String myAddress;
    private Double targetLatitude;
    private Double targetLongitude;
    private String targetAddress;
    private String targetCity;
    private ArrayList parkList = new ArrayList();
    /**
     * Home list paging, 8 parks per page, starting at page 1.
     */
    private PageInfo pageInfo = new PageInfo(8);
    private Long parkId;
    private Long demandId;

    public LocationProvider(QcwSijiApp app) {
        this.app = app;
    }

    /**
     * Returns the one instance held by QcwSijiApp rather than creating one, so target and list
     * state survive between screens.
     */
    public static LocationProvider getInstance(Context context) {
        return QcwSijiApp.getApp(context).locationProvider;
    }

    /**
     * Reads App's current fields, so a position written by anything else that updates App shows
     * here too.
     */
    public Double getLatitude() {
        return Double.valueOf(App.getInstance().latitude);
    }

    public Double getLongitude() {
        return Double.valueOf(App.getInstance().longitude);
    }

    public void setLatitude(Double latitude) {
        App.getInstance().latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        App.getInstance().longitude = longitude;
    }

    public void setProvince(String province) {
        App.getInstance().province = province;
    }

    public void setCity(String city) {
        App.getInstance().city = city;
    }

    public double getMyLatitude() {
        return App.getInstance().latitude;
    }

    public double getMyLongitude() {
        return App.getInstance().longitude;
    }

    public String getMyCity() {
        return App.getInstance().city;
    }

    public String getMyAddress() {
        return myAddress;
    }

    /** 定位到我的位置 */
    public void setMyLocation(double latitude, double longitude, String province, String city, String address) {
        // Province and city are kept only in App, while the street address is kept only in this
        // class.
        App.getInstance().latitude = latitude;
        App.getInstance().longitude = longitude;
        App.getInstance().province = province;
        App.getInstance().city = city;
        myAddress = address;
    }

    /** 目标位置: 未选择时是我的位置 */
    public double getTargetLatitude() {
        // Each coordinate falls back on its own. After setTargetLatitude(31.2) alone, the target
        // is latitude 31.2 with my current longitude.
        return targetLatitude != null ? targetLatitude : getMyLatitude();
    }

    public double getTargetLongitude() {
        return targetLongitude != null ? targetLongitude : getMyLongitude();
    }

    public void setTargetLatitude(double latitude) {
        targetLatitude = latitude;
    }

    public void setTargetLongitude(double longitude) {
        targetLongitude = longitude;
    }

    public void setTargetAddress(String address) {
        targetAddress = address;
    }

    public void setTargetCity(String city) {
        targetCity = city;
    }

    /** 地点搜索选中的位置 (MapSearchActivity 的结果: lat, lng, city, address) */
    public void setTarget(Intent data) {
        // The defaults are the current target values, so a missing lat or lng extra leaves that
        // coordinate unchanged. City and address are overwritten even when the extra is absent,
        // which makes them null; getSelectedCity then falls back to my city.
        setTargetLatitude(data.getDoubleExtra("lat", getTargetLatitude()));
        setTargetLongitude(data.getDoubleExtra("lng", getTargetLongitude()));
        setTargetCity(data.getStringExtra("city"));
        setTargetAddress(data.getStringExtra("address"));
    }

    /** 定位所在的城市 */
    public String getGeocodedCity() {
        return getMyCity();
    }

    /** 目标位置所在的城市 */
    public String getSelectedCity() {
        return targetCity != null ? targetCity : getMyCity();
    }

    public ArrayList getParkList() {
        return parkList;
    }

    public void setParkList(ArrayList parkList) {
        // Replaces the list reference. A list obtained earlier from getParkList no longer reflects
        // what this class holds.
        this.parkList = parkList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        // The replacement is the PageInfo that setSortChanged resets from then on.
        this.pageInfo = pageInfo;
    }

    /** 当前前往停车的车场(开始路线时记下), 推送的车位状态只对它有效 */
    public Long getParkId() {
        return parkId;
    }

    public void setParkId(Long parkId) {
        // Null means no park is being driven to.
        this.parkId = parkId;
    }

    /** 摇车位: 正在等待结果的需求 */
    public Long getDemandId() {
        return demandId;
    }

    public void setDemandId(Long demandId) {
        this.demandId = demandId;
    }

    // ================================ 设置 ================================

    private SharedPreferences prefs() {
        // Every setting below reads and writes this one SharedPreferences. Setters use apply,
        // which writes to disk asynchronously, though the in-memory value is visible at once.
        return app.preferences;
    }

    public boolean isShowFree() {
        // Free and paid parks are both shown until the user turns them off.
        return prefs().getBoolean("show_free", true);
    }

    public void setShowFree(boolean show) {
        prefs().edit().putBoolean("show_free", show).apply();
    }

    public boolean isShowPaid() {
        return prefs().getBoolean("show_paid", true);
    }

    public void setShowPaid(boolean show) {
        prefs().edit().putBoolean("show_paid", show).apply();
    }

    /** 在地图上显示搜索范围 */
    public boolean isShowRange() {
        return prefs().getBoolean("show_range", false);
    }

    public void setShowRange(boolean show) {
        prefs().edit().putBoolean("show_range", show).apply();
    }

    /** 搜索范围, 米 */
    public int getRange() {
        // There is no setter in this class, so it stays 5000 metres unless another writer sets
        // "range". queryParks sends this value as the search range.
        return prefs().getInt("range", 5000);
    }

    public boolean isTrafficEnabled() {
        return prefs().getBoolean("traffic", false);
    }

    public void setTrafficEnabled(boolean enabled) {
        prefs().edit().putBoolean("traffic", enabled).apply();
    }

    /** 摇一摇刷新停车场 */
    public boolean isSensorEnabled() {
        return prefs().getBoolean("sensor", true);
    }

    /** 摇一摇重新查找: 打开界面时是否开始检测摇动 */
    public boolean needsRefresh() {
        // Gives the same answer as isSensorEnabled, so shake detection starts on open whenever the
        // sensor setting is on (default true).
        return isSensorEnabled();
    }

    /** 首次使用的提示 */
    public boolean isHintShown() {
        return prefs().getBoolean("hint_shown", false);
    }

    public void markHintShown() {
        prefs().edit().putBoolean("hint_shown", true).apply();
    }

    // ================================ 排序 ================================

    public long getSortType() {
        // Defaults to SORT_BY_COMPLEX (3) until a sort is chosen.
        return prefs().getLong("sort_type", SORT_BY_COMPLEX);
    }

    public void setSortByComplex(boolean complex) {
        // Passing false selects distance, not price. Price sorting is only set through
        // setPriceSort.
        prefs().edit().putLong("sort_type", complex ? SORT_BY_COMPLEX : SORT_BY_DISTANCE).apply();
    }

    /** 价格排序: 选中的排序项(0 从低到高, 1 从高到低)和它的标题 */
    public void setPriceSort(int order, String title) {
        // A single editor writes the sort type, price order and title together, so the price-sort
        // reads below always match.
        prefs().edit().putLong("sort_type", SORT_BY_PRICE).putInt("price_order", order).putString("price_title", title).apply();
    }

    public int getPriceOrder() {
        return prefs().getInt("price_order", 0);
    }

    public boolean isPriceSortEnabled() {
        // True only while the last sort written was setPriceSort. A later setSortByComplex turns
        // it off but leaves price_order and price_title stored.
        return getSortType() == SORT_BY_PRICE;
    }

    public String getPriceSortTitle() {
        // Null until the first price sort is chosen.
        return prefs().getString("price_title", null);
    }

    /** 排序改变后停车场从第一页重新加载 */
    public void setSortChanged(boolean changed) {
        // Passing false does nothing. Passing true moves the current PageInfo back to page 1 but
        // keeps its total count and does not clear the park list.
        if (changed) {
            pageInfo.reset();
        }
    }
}
