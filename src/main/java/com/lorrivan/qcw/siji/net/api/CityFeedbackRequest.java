/*
 * Sends the version checks and user feedback through ApiClient. It also sends a request for an
 * uncovered city through ServiceRequest, carrying the location held by DataManager. The two
 * version methods differ only in the boolean given to ApiClient.checkVersion. The activity is
 * forwarded only to the version check and to reach DataManager.
 */
package com.lorrivan.qcw.siji.net.api;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.data.store.DataManager;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;

/**
 * 反馈和版本请求: 通过主版本的 ApiClient 发送
 */
public class CityFeedbackRequest {

    public CityFeedbackRequest(Context context) {
    }

    /** 检查新版本: 有新版本时显示升级对话框, 否则提示 */
    public void checkVersion(Activity activity) {
        ApiClient.checkVersion(activity, false);
    }

    /** 首页启动时: 自动检查新版本, 有新版本时显示升级对话框 */
    public void autoCheckVersion(Activity activity) {
        ApiClient.checkVersion(activity, true);
    }

    /** 提交意见反馈 */
    public void submitFeedback(Activity activity, String content, ResponseCallback callback) {
        // Only the text and callback are passed on. The activity is not used.
        ApiClient.feedback(content, callback);
    }

    /** 未开通城市的需求: 在哪里停车, 停车的频率; 带上定位到的城市和位置 */
    public void submitCityDemand(Activity activity, String parkLocation, int parkFrequency, ResponseCallback callback) {
        // Province, city and coordinates come from DataManager, not from LocationProvider, so they
        // reflect whatever DataManager last stored.
        DataManager location = DataManager.getInstance(activity);
        ServiceRequest.send("qcwsiji_citytellus", ServiceRequest.content("user_id", UserSession.getUserId(),
                "province", location.getProvince(), "city", location.getCity(), "lat", location.getLatitude(),
                "lon", location.getLongitude(), "park_location", parkLocation, "park_frequency", parkFrequency), callback);
    }
}
