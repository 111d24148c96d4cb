/*
 * Reads and writes one notification setting kept in QcwSijiApp's preferences. It also reads the
 * last located coordinates, province and city from the App singleton. The single instance is owned
 * by the application object, and callers get it through getInstance.
 */
package com.lorrivan.qcw.siji.data.store;

import android.content.Context;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.sydalix.park.siji.App;

/**
 * 本地数据: 设置项(保存在 QcwSijiApp.preferences)和定位到的位置(主版本的定位, App)
 */
public class DataManager {

    private final QcwSijiApp app;

    public DataManager(QcwSijiApp app) {
        this.app = app;
    }

    public static DataManager getInstance(Context context) {
        return QcwSijiApp.getApp(context).dataManager;
    }

    /**
     * When the key has never been written, this defaults to enabled.
     */
    public boolean isNotificationEnabled() {
        return app.preferences.getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate read already sees the new value.
        app.preferences.edit().putBoolean("notification_enabled", enabled).apply();
    }

    public double getLatitude() {
        return App.getInstance().latitude;
    }

    public double getLongitude() {
        return App.getInstance().longitude;
    }

    public String getProvince() {
        return App.getInstance().province;
    }

    public String getCity() {
        return App.getInstance().city;
    }
}
