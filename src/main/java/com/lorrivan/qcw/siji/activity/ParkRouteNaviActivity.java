/*
 * Runs turn-by-turn GPS navigation in an AMapNaviView on the route already calculated in the
 * shared AMapNavi instance. onCreate first checks GPS. If it is off, it only shows a prompt whose
 * buttons are handled by NaviCancelCallback and GpsPromptCallback. If it is on, it configures the
 * view, starts NaviSession position collection and starts GPS-mode navigation. The map view's
 * lifecycle is forwarded from each activity callback. NaviSession is registered as the AMapNavi
 * listener in onResume and removed in onPause, so it only gets events while this screen is in
 * front.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.melvono.fk.util.GpsUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.plugin.navi.NaviSession;
import com.lorrivan.qcw.siji.widget.dialog.AlertDialog;

/**
 * 导航界面
 */
public class ParkRouteNaviActivity extends BaseActivity {
	
	/**
	 * 启动导航界面
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ParkRouteNaviActivity.class);
		activity.startActivity(intent);
	}
	
	/** 地图导航界面 **/
	private AMapNaviView naviView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_route_navi);
		
		naviView = (AMapNaviView) findViewById(R.id.mapNaviView);
		naviView.onCreate(savedInstanceState);

		//单独导航的时候要判断是否开了GPS，若没有则弹出对话框提示
		boolean isOpen = GpsUtils.isGpsOpen(this);
		if (!isOpen) {
			AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.setTitle(R.string.kindly_prompt);
			alertDialog.setMessage(R.string.open_gps_to_navi);
			alertDialog.setNegativeButton(R.string.dialog_cancel, new NaviCancelCallback(this));
			alertDialog.setPositiveButton(R.string.dialog_ok, new GpsPromptCallback(this));
			alertDialog.show();
		}

		// When GPS is off, navigation and collection are not started from this onCreate.
		if (isOpen) {
			naviView.setAMapNaviViewListener(new NaviViewCallback(this));
			//定制化AmapNaviView
			AMapNaviViewOptions options = new AMapNaviViewOptions();
			//设置导航界面自定义菜单可用
			options.setSettingMenuEnabled(true);
			//设置路线吗偏航时是否自动重新规划
			options.setReCalculateRouteForYaw(true);
			//路线拥堵时是否自动重新规划
			options.setReCalculateRouteForTrafficJam(true);
			//设置路况条是否实时更新
			options.setTrafficInfoUpdateEnabled(true);
			//设置是否将摄像头信息在地图上显示出来
			options.setCameraInfoUpdateEnabled(true);
			//设置屏幕是否一直开启，亮屏模式：可以避免屏幕休眠的模式
			options.setScreenAlwaysBright(true);
			
			naviView.setViewOptions(options);
			
			// 高德导航开始GPS数据采集.
			NaviSession.getInstance(this).startCollect();
			// 高德选择GPS导航模式.
			AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		
		// 高德导航停止导航.
		AMapNavi.getInstance(this).stopNavi();
		// 高德导航停止GPS数据采集.
		NaviSession.getInstance(this).stopCollect();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes directly and still passes the key to super, which handles back as well.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		naviView.onPause();
		AMapNavi.getInstance(this).removeAMapNaviListener(NaviSession.getInstance(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		naviView.onResume();
		AMapNavi.getInstance(this).setAMapNaviListener(NaviSession.getInstance(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		naviView.onSaveInstanceState(outState);
	}
}
