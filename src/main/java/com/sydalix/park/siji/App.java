/*
 * Holds process-wide state for the app as a single Application object reachable through the static
 * getInstance(), which onCreate sets before any other setup. onCreate then prepares directories,
 * reads version and device identifiers, installs the crash handler, and starts the image loader,
 * analytics and push libraries, in that order. The public fields are shared mutable state that
 * other classes read and write directly: location, session and statistics flags, park and coupon
 * caches, and the activity list. The main-thread handler created here backs showToast.
 * stopServices clears that handler, and the crash handler calls stopServices before killing the
 * process.
 */
package com.sydalix.park.siji;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.data.CouponDialogData;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.AppDirectories;
import com.sydalix.park.siji.function.LocationService;
import com.sydalix.park.siji.function.NetService;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class App extends Application {
	
	/**
	 * Set in onCreate, so getInstance() returns null before then. Static helpers such as showToast
	 * must not run earlier.
	 */
	private static App instance;
	// /////////////////////////////////////////////////////////////////////////
	// Basic data.
	// /////////////////////////////////////////////////////////////////////////
	public Handler handler;

	/**
	 * versionCode stays 0 and versionName stays empty when the package lookup in initDeviceInfo
	 * fails.
	 */
	public int versionCode = 0;
	public String versionName = "";
	public String macAddress = "";
	public String serialNumber = "";
	public String deviceId;
	public String cityCode;
	/**
	 * finishAllActivities finishes every non-null entry, walking from the last index to the first.
	 */
	public List<Activity> activityStack = new ArrayList<Activity>();
	
	// /////////////////////////////////////////////////////////////////////////
	// Configurations, resources and state flags.
	// /////////////////////////////////////////////////////////////////////////
	public boolean located;
	/**
	 * Records the argument last passed to bindLocationService and is read through isServiceBound.
	 * unbindLocationService does not change it.
	 */
	private boolean serviceBound = false;
	public boolean cardsRefreshPending = false;
	public boolean giftSharePending = false;
	public boolean needRefresh = false;

	// /////////////////////////////////////////////////////////////////////////
	// Business.
	// /////////////////////////////////////////////////////////////////////////
	public List<PayOnLineParks.ParkItem> parkList = new ArrayList<PayOnLineParks.ParkItem>();
	public HashMap<String, String> cityParams = new HashMap<String, String>();
	/** 已取得的停车券详情, 按券id */
	public HashMap<Long, CouponDialogData> couponCache = new HashMap<Long, CouponDialogData>();
	
	// /////////////////////////////////////////////////////////////////////////
	// Location.
	// /////////////////////////////////////////////////////////////////////////
	public double latitude;
	/**
	 * TicketSorter computes park distances only when both latitude and longitude are above zero,
	 * so the default 0.0 means no fix.
	 */
	public double longitude;
	public String city;
	public String province;
	
	// /////////////////////////////////////////////////////////////////////////
	// Session.
	// /////////////////////////////////////////////////////////////////////////
	public boolean loggedIn = false;
	public boolean couponsCountReported = false;
	public boolean firstCouponUsePending = true;
	public boolean userInfoLoaded = false;
	
	// /////////////////////////////////////////////////////////////////////////
	// 统计相关
	// /////////////////////////////////////////////////////////////////////////
    public long startTime, resumeTime;
    public boolean ticketsChanged = false;
	public int adCouponCount = 0;
	public long giftId = -1;

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so that every init call below, and anything they reach through
		// getInstance(), sees this object.
		instance = this;
		// Created in onCreate, which runs on the main thread, so it posts to the main looper.
		// showToast relies on this.
		handler = new Handler();

		AppDirectories.getInstance().ensureDirectories();

		initDeviceInfo();
		initCrashHandler();
		initImageLoader();
		initStatistics ();
		initPush();
 	}


    public static App getInstance (){
        return instance;
    }

	private void initDeviceInfo() {
		PackageManager pm = getPackageManager();
		// On failure the exception is only logged, and the version fields keep their defaults.
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (Exception e) {
			Logger.errorWithThrowable(e);
		}

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		macAddress = wifiInfo.getMacAddress();
		serialNumber = Build.SERIAL;
		deviceId = UserSession.getDeviceId();
	}

	private void initCrashHandler() {
		CrashHandler.getInstance().init(this);
	}

	private void initImageLoader() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	private void initStatistics(){

        // 60000 ms, or 60 seconds, is the session continuation window given to MobclickAgent.
        MobclickAgent.setSessionContinueMillis(Long.parseLong("60000"));
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Marks the start of the process in milliseconds since the epoch.
        startTime = System.currentTimeMillis();
    }

	private void initPush() {
        // initialize must run before turnOnPush.
        PushManager.getInstance().initialize(this.getApplicationContext());
        PushManager.getInstance().turnOnPush(this.getApplicationContext());
	}

	/**
	 * Always binds with BIND_AUTO_CREATE, which creates LocationService if it isn't running. The
	 * argument only sets the serviceBound flag. The callbacks are empty, so no binder is kept, and
	 * one connection object is reused until unbindLocationService clears it.
	 */
	public void bindLocationService(boolean bind) {
        serviceBound = bind;

		if (serviceConnection == null) {
			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
		}

		Intent intent = new Intent(App.getInstance(), LocationService.class);
		App.getInstance().bindService(intent, serviceConnection,  BIND_AUTO_CREATE);

	}

	public void unbindLocationService(){

		if(serviceConnection!=null){
			// Clearing the field after unbinding makes a second call a no-op instead of passing an
			// unregistered connection to unbindService, which throws.
			App.getInstance().unbindService(serviceConnection);
			serviceConnection = null;
		}
	}

	public void stopServices() {
		// A null token removes every pending callback and message, including queued showToast
		// posts.
		App.getInstance().handler.removeCallbacksAndMessages(null);
		unbindLocationService();
		App.getInstance().stopService(
				new Intent(App.getInstance(), NetService.class));
	}

	private ServiceConnection serviceConnection;

	/**
	 * One Toast is reused by showToast, so a new message replaces the text of the toast on screen
	 * rather than queuing another.
	 */
	private Toast toast;

	/**
	 * Can be called from any thread, because the work is posted to the main-thread handler. The
	 * Toast is created lazily there on first use.
	 */
	public static void showToast(final String msg) {
		getInstance().handler.post(new Runnable() {
			@Override
			public void run() {
				if (getInstance().toast == null) {
					getInstance().toast = Toast.makeText(getInstance(), "",
							Toast.LENGTH_SHORT);
				}
				getInstance().toast.setText(msg);
				getInstance().toast.show();
			}
		});
	}

	public static void finishAllActivities() {
		List<Activity> activityStack = App.getInstance().activityStack;
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i) != null) {
				activityStack.get(i).finish();
			}
		}
	}
	
	public boolean isServiceBound(){
		return serviceBound;
	}
}
