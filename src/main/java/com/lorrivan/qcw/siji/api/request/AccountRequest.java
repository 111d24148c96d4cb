/*
 * Requests the user info for the session's stored user id through ApiClient, and reports first
 * launch from a preference flag.
 */
package com.lorrivan.qcw.siji.api.request;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;

/**
 * 账户请求: 用保存的账户自动登录(主版本的会话, 向服务器取回该用户), 是否第一次启动
 */
public class AccountRequest {

	private final Context context;

	public AccountRequest(Context context) {
		this.context = context;
	}

	public void autoLogin(Activity activity, ResponseCallback callback) {
		ApiClient.getUserInfo(UserSession.getUserId(), callback);
	}

	/** 第一次启动时为 true, 之后为 false */
	public boolean isFirstLaunch() {
		boolean first = QcwSijiApp.getApp(context).preferences.getBoolean("first_launch", true);
		QcwSijiApp.getApp(context).preferences.edit().putBoolean("first_launch", false).apply();
		return first;
	}
}
