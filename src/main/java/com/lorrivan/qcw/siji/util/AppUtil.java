/*
 * Static helpers that delegate app-wide actions. They bind the App's location service when the
 * home screen starts, stop services and finish every activity to exit, and read the list sort type
 * from LocationProvider.
 */
package com.lorrivan.qcw.siji.util;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.sydalix.park.siji.App;

/**
 * 应用级的辅助方法: 启动主版本的定位服务、退出应用、停车场的排序方式
 */
public class AppUtil {

	/** 首页启动时: 主版本的定位服务更新我的位置 */
	public static void init(Activity activity) {
		App.getInstance().bindLocationService(true);
	}

	/** 关闭所有界面和服务 */
	public static void exit(Activity activity) {
		App.getInstance().stopServices();
		App.finishAllActivities();
	}

	/** 1 距离, 2 价格, 3 综合 */
	public static long getSortType(Context context) {
		return LocationProvider.getInstance(context).getSortType();
	}
}
