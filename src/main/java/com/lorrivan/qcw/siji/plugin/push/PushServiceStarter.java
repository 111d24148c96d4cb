/*
 * Initializes the push SDK's PushManager with the application context instead of the caller's
 * context.
 */
package com.lorrivan.qcw.siji.plugin.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 启动个推推送服务(连接推送服务器, 得到 clientid)
 */
public class PushServiceStarter {

	public static void start(Context context) {
		PushManager.getInstance().initialize(context.getApplicationContext());
	}
}
