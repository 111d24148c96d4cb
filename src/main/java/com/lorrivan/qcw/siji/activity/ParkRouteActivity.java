/*
 * Plans a driving route between two coordinates with the AMapNavi singleton. onCreate reads the
 * park id, endpoints and optional track id from the Intent, resets the shared NaviSession,
 * registers a NaviListenerCallback, shows the "routing" dialog and starts calculateDriveRoute. The
 * static helpers beginRoute and startNavi take this activity and use its parkId and loadingDialog,
 * so they only work after onCreate. startNavi hands over to ParkRouteNaviActivity and closes this
 * screen. The listener is removed in onDestroy.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.api.request.RouteApi;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.plugin.navi.NaviStrategy;
import com.lorrivan.qcw.siji.plugin.navi.NaviSession;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;

public class ParkRouteActivity
		extends
			BaseActivity
		implements
			View.OnClickListener {
	
	/**
	 * 启动导航路线界面
	 */
	public static void start(Activity activity, long parkId, double startLat, double startLng, double endLat, double endLng, Long trackId) {
		Intent intent = new Intent(activity, ParkRouteActivity.class);
		IntentExtras.put(intent, "park_id", parkId);
		IntentExtras.put(intent, "start_lat", startLat);
		IntentExtras.put(intent, "start_lng", startLng);
		IntentExtras.put(intent, "end_lat", endLat);
		IntentExtras.put(intent, "end_lng", endLng);
		// trackId is a boxed Long and may be null; ParkInfoActivity passes null.
		IntentExtras.put(intent, "track_id", trackId);
		activity.startActivity(intent);
	}

	/**
	 * 提交开始路线请求
	 */
	static void beginRoute(ParkRouteActivity activity) {
		// Reuses the dialog created in onCreate instead of making a new one.
		activity.loadingDialog.show(R.string.route_begin);
		RouteBeginCallback beginCallback = new RouteBeginCallback(activity);
		new RouteApi(activity).beginRoute(activity, activity.parkId, beginCallback);
	}

	/**
	 * 进入导航界面并关闭当前界面
	 */
	static void startNavi(ParkRouteActivity activity) {
		ParkRouteNaviActivity.start(activity);
		activity.finish();
	}
	
	/** 车场ID **/
	long parkId;
	/** 起点纬度 **/
	private double startLat;
	/** 起点经度 **/
	private double startLng;
	/** 终点纬度 **/
	private double endLat;
	/** 终点经度 **/
	private double endLng;
	/**
	 * Track id from the Intent; may be null.
	 */
	Long trackId;
	
	/** 路线规划方式 **/
	private int routeStrategy = NaviStrategy.DRIVE_STRATEGY;
	/** 路线规划起点 **/
	private ArrayList startPoints = new ArrayList();
	/** 路线规划终点 **/
	private ArrayList endPoints = new ArrayList();
	/** 导航路线监听 **/
	private AMapNaviListener naviListener;
	/** 加载提示框 **/
	LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		parkId = (Long) IntentExtras.get(this, "park_id");
		startLat = (Double) IntentExtras.get(this, "start_lat");
		startLng = (Double) IntentExtras.get(this, "start_lng");
		endLat = (Double) IntentExtras.get(this, "end_lat");
		endLng = (Double) IntentExtras.get(this, "end_lng");
		trackId = (Long) IntentExtras.get(this, "track_id");
		
		// 新的导航: 清空收集的位置
		NaviSession.getInstance(this).reset();
		// 初始化导航监听
		AMapNavi.getInstance(this).setAMapNaviListener(
				naviListener = new NaviListenerCallback(this));
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show(R.string.routing);
		
		// Each list holds exactly one point, added once per onCreate.
		startPoints.add(new NaviLatLng(startLat, startLng));
		endPoints.add(new NaviLatLng(endLat, endLng));

		// The null argument passes no waypoints. The route result arrives asynchronously at the
		// listener registered above.
		AMapNavi.getInstance(this).calculateDriveRoute(startPoints, endPoints,
				null, routeStrategy);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes only this screen's listener from the shared AMapNavi instance.
		AMapNavi.getInstance(this).removeAMapNaviListener(naviListener);
	}
}
