/*
 * Splash screen that resets the stored account features, starts Umeng analytics and the push
 * services, then posts a SplashRunnable to run one second later. openNextPage opens the guide on
 * first launch and the home map otherwise, then closes the splash. startAutoLogin sends an
 * auto-login request that reports back to an AutoLoginCallback.
 */
package com.lorrivan.qcw.siji.activity;

import android.os.Bundle;
import android.os.Handler;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.api.request.AccountRequest;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.store.AccountFeatures;
import com.sydalix.park.siji.config.AppConfig;
import com.lorrivan.qcw.siji.plugin.push.PushServiceStarter;
import com.lorrivan.qcw.siji.service.PushConnectService;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {

	/** Private Members */
	AppConfig config;

	/** Methods */
	static void startAutoLogin(WelcomeActivity activity) {
		AutoLoginCallback callback = new AutoLoginCallback(activity);
		new AccountRequest(activity).autoLogin(activity, callback);
	}

	// 进入引导页或首页地图，并关闭欢迎页
	static void openNextPage(WelcomeActivity activity) {
		if (new AccountRequest(activity).isFirstLaunch()) {
			GuideActivity.start(activity);
		} else {
			HomeMapActivity.launch(activity);
		}
		// finish runs after the next page is started, so the splash does not stay on the back
		// stack.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_splash);
		AccountFeatures.reset(this);

		// 初始化友盟统计
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, getString(R.string.conf_umeng_appkey),
				getString(R.string.conf_umeng_channel)));
		// The session timeout is kept as a string resource and parsed here; a non-numeric value
		// throws NumberFormatException.
		MobclickAgent.setSessionContinueMillis(Long.parseLong(getString(R.string.conf_umeng_session_continue_millis)));
		MobclickAgent.setDebugMode(QcwSijiApp.getApp(this).analyticsDebug);

		PushServiceStarter.start(this);
		PushConnectService.scheduleConnect(this);

		Handler handler = new Handler();
		// The Handler is created on the main thread in onCreate, so the runnable runs there after
		// 1000 ms.
		handler.postDelayed(new SplashRunnable(this), 1000);
	}

}
