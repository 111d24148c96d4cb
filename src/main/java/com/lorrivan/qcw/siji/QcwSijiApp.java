package com.lorrivan.qcw.siji;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import cn.melvono.fk.config.PropertiesReader;

import com.lorrivan.qcw.siji.db.DatabaseHelper;
import com.lorrivan.qcw.siji.net.HttpClient;
import com.lorrivan.qcw.siji.service.core.DataManager;
import com.lorrivan.qcw.siji.service.core.LocationProvider;

import java.util.LinkedList;
import java.util.List;

/**
 * Application类
 */
public class QcwSijiApp extends Application {
	/** 基础http地址 */
	public String baseUrl;
	/** 是否为友盟调试模式 */
	public boolean umengDebug;
	/** 是否为推送接收调试模式 */
	public boolean pushAcceptDebug;
	/** 持久化参数数据  */
	public SharedPreferences preferences;
	/** 统一的请求反馈辅助类 */
	public HttpClient requestHelper;
	/** 数据库辅助类 */
	public DatabaseHelper database;
	public NotificationManager notificationManager;
	public DataManager dataManager;
	public LocationProvider dataService;
	private List<Activity> activities = new LinkedList<Activity>();
	
	public static QcwSijiApp getApp(Context context) {
		return (QcwSijiApp) context.getApplicationContext();
	}

	public final void finishAll() {
		for(int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if(activity != null) {
				activity.finish();
			}
		}
	}
	
	/**
	 * 添加activity
	 * @param activity
	 */
	public final void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	/**
	 * 获取请求反馈辅助类实例
	 * @return
	 */
	public final HttpClient getRequestHelper() {
		if(requestHelper == null) {
			requestHelper = new HttpClient(this);
			requestHelper.setCharset("UTF-8");
			requestHelper.applyDefaults();
			requestHelper.initClient();
			requestHelper.setRequestParamName("reqMsg");
		}
		return requestHelper;
	}
	
	/**
	 * 创建app
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.getInstance().init(getApplicationContext());
		PropertiesReader pr = new PropertiesReader();
		pr.load("sdcardpath:qcw_siji_debug.properties");
		this.baseUrl = pr.getProperty("debug.base_http_url", "http://203.0.113.50");
		this.umengDebug = Boolean.parseBoolean(pr.getProperty("debug.umeng_debug", "true"));
		this.pushAcceptDebug = Boolean.parseBoolean(pr.getProperty("debug.push_accept_debug", "false"));
		preferences = getSharedPreferences("qcw_siji.sp", Context.MODE_PRIVATE);
		database = new DatabaseHelper(this, "qcw_siji.db");
		notificationManager = (NotificationManager) super.getSystemService(Context.NOTIFICATION_SERVICE);
		dataManager = new DataManager(this);
		dataService = new LocationProvider(this);
	}
	
}
