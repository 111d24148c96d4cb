/*
 * Records the coordinates AMap navigation reports while collection is on, in one list held by a
 * single instance per application context. A caller resets it, then starts collecting. Arrival at
 * the destination stops collecting but keeps the points for reading. Route and start-navigation
 * callbacks do nothing.
 */
package com.lorrivan.qcw.siji.plugin.navi;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航过程中的GPS数据收集: 导航报告的位置, 从开始采集到到达目的地
 */
public class NaviSession implements AMapNaviListener {

	private static NaviSession instance;

	private final Context context;
	private final List<NaviLatLng> points = new ArrayList<NaviLatLng>();
	private boolean collecting;

	private NaviSession(Context context) {
		this.context = context;
	}

	public static synchronized NaviSession getInstance(Context context) {
		// A different application context replaces the instance, and the points collected so far
		// are dropped with it.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new NaviSession(context.getApplicationContext());
		}
		return instance;
	}

	/** 新的导航: 清空收集的位置 */
	public void reset() {
		// Clears the points and turns collection off, so startCollect must be called again
		// afterwards.
		points.clear();
		collecting = false;
	}

	public void startCollect() {
		collecting = true;
	}

	public void stopCollect() {
		collecting = false;
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
		// Locations reported before startCollect or after arrival are ignored.
		if (collecting) {
			points.add(location.getCoord());
		}
	}

	@Override
	public void onArriveDestination() {
		stopCollect();
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onStartNavi(int type) {
	}
}
