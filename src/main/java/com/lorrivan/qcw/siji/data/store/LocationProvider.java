package com.lorrivan.qcw.siji.data.store;

import android.content.Context;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.sydalix.park.siji.App;

/**
 * 位置信息: 我的位置是主版本的定位(App, 由 LocationService 更新)
 */
public class LocationProvider {

    private final QcwSijiApp app;

    public LocationProvider(QcwSijiApp app) {
        this.app = app;
    }

    public static LocationProvider getInstance(Context context) {
        return QcwSijiApp.getApp(context).dataService;
    }

    public Double getLatitude() {
        return Double.valueOf(App.getInstance().latitude);
    }

    public Double getLongitude() {
        return Double.valueOf(App.getInstance().longitude);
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
}
