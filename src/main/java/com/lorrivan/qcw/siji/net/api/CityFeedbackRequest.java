package com.lorrivan.qcw.siji.net.api;

import android.app.Activity;
import android.content.Context;

import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;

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
    public void send(Activity activity) {
        ApiClient.checkVersion(activity, true);
    }

    /** 提交意见反馈 */
    public void submitFeedback(Activity activity, String content, ResponseCallback callback) {
        ApiClient.feedback(content, callback);
    }
}
