package com.lorrivan.qcw.siji;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrivan.qcw.siji.data.store.DataManager;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.sydalix.park.siji.UrlConfig;

/**
 * Application类
 * The application is main's App: this holds the old version's state, made over App at the first getApp.
 * Activities, HTTP, session and location are main's (see common.base.BaseActivity, data.store).
 */
public class QcwSijiApp {
	/** 基础http地址 */
	public String baseUrl;
	/** 是否为推送接收调试模式 */
	public boolean pushAcceptDebug;
	/** 友盟统计的调试模式 */
	public boolean analyticsDebug;
	/** 持久化参数数据  */
	public SharedPreferences preferences;
	public DataManager dataManager;
	public LocationProvider locationProvider;
	private static QcwSijiApp app;
	private Context application;
	
	public static QcwSijiApp getApp(Context context) {
		// Rebuilds the instance when the application context differs by reference from the stored
		// one.
		if (app == null || app.application != context.getApplicationContext()) {
			app = new QcwSijiApp();
			// Only the application context is kept, so the instance does not hold on to an
			// Activity.
			app.onCreate(context.getApplicationContext());
		}
		return app;
	}

	/**
	 * 创建app
	 */
	private void onCreate(Context application) {
		this.application = application;
		this.baseUrl = UrlConfig.baseUrl;
		// These fields are set before DataManager and LocationProvider receive this instance, so
		// they are already filled if read during construction.
		preferences = application.getSharedPreferences("qcw_siji.sp", Context.MODE_PRIVATE);
		dataManager = new DataManager(this);
		locationProvider = new LocationProvider(this);
	}
	
}
