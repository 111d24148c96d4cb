/*
 * Base screen for the app's activities. On create it plays a slide-in transition and registers
 * itself in the application-wide activity stack. On destroy it closes any progress dialog, removes
 * itself from that stack and clears the image loader's memory cache. Subclasses get two overlays
 * on this activity's window: a progress dialog built on first use and reused, and a load-failed
 * view built on first use and added over the content. Subclasses override reload() to fetch data
 * again, calling super so the failed view hides; setHasHeader must be called before the first
 * showLoadFailed() because the view's layout is fixed when it is built.
 */
package com.sydalix.park.siji.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.android.libs.util.Display;
import com.android.libs.util.Logger;
import com.handmark.pulltorefresh.widget.Page;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lorrivan.qcw.siji.R;

public class BaseActivity extends FragmentActivity {

	/**
	 * Read only when the load-failed view is first built; changing it afterwards does not move a
	 * view that was already added.
	 */
	private boolean hasHeader = true;

	protected Page page = new Page(20);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate so the transition applies to this activity's entrance.
		applyEnterAnimation();
		// The shared stack grows by one for each created activity and shrinks again in onDestroy;
		// the loop below only logs what it holds.
		App.getInstance().activityStack.add(this);
		Logger.print("onCreate->activity个数" + App.getInstance().activityStack.size());
		for (int i = 0; i < App.getInstance().activityStack.size(); i++) {
			Logger.print(App.getInstance().activityStack.get(i).getLocalClassName());
		}
	}

	@Override
	public Resources getResources() {
		Resources resources;
		// With the default keepSystemConfig() of true, the system resources are returned
		// untouched. A subclass that returns false gets its resources reset to a default
		// Configuration on every call, which drops user settings such as font scale before any
		// lookup.
		if (keepSystemConfig()) {
			resources = super.getResources();
		} else {
			resources = super.getResources();
			Configuration config = new Configuration();
			config.setToDefaults();
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		return resources;
	}
	
	protected boolean keepSystemConfig() {
		return true;
	}

	/**
	 * The new screen slides in from the right while the previous one slides out to the left;
	 * applyExitAnimation plays the reverse with platform animations.
	 */
	protected void applyEnterAnimation() {
		overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	protected void applyExitAnimation() {
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the window goes away so it is not left attached to a
		// destroyed activity.
		dismissProgress();

		Logger.print("onDestroy->" + getLocalClassName());
		App.getInstance().activityStack.remove(this);
		Logger.print("onDestroy->剩下的activity个数" + App.getInstance().activityStack.size());
		for (int i = 0; i < App.getInstance().activityStack.size(); i++) {
			Logger.print("onDestroy->" + App.getInstance().activityStack.get(i).getLocalClassName());
		}
		// Every destroyed activity empties the image loader's in-memory cache, so images shown on
		// the next screen must be loaded again.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void finish() {
		super.finish();
		Logger.print("finish->" + getLocalClassName());
		// Called after super.finish() because overridePendingTransition takes effect for the
		// closing transition only when it follows finish.
		applyExitAnimation();
	}

	protected void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	// ----------------------------------------------------------------------------
	// progress dialog
	private Dialog progressDialog;
	private View progressView;

	public void showProgress(int messageResID) {
		showProgress(getResources().getString(messageResID));
	}

	protected void showProgress(String message) {
		// The dialog is built once and reused. Later calls only swap the message, so several shows
		// in a row keep a single dialog.
		if (progressDialog == null) {
			// Touching outside does not close the dialog; dismissProgress closes it.
			progressDialog = new Dialog(this, R.style.DialogTheme);
			progressDialog.setCanceledOnTouchOutside(false);

			progressView = LayoutInflater.from(this).inflate(R.layout.common_progress, null);
			progressDialog.setContentView(progressView);
		}

		TextView tvMessage = (TextView) progressView.findViewById(R.id.message);
		tvMessage.setText(message);
		// A null or empty message hides the text view, so only the rest of the progress layout
		// shows.
		if (TextUtils.isEmpty(message)) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
		}

		// The isShowing guard makes a repeated call just update the text.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		// Does nothing if the dialog was never built or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// -----------------------------------------------------------------------------------
	// load failed
	private View loadFailedView;

	private void createLoadFailedView() {
		loadFailedView = LayoutInflater.from(this).inflate(R.layout.common_load_failed, null);
		loadFailedView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		// Without a header, the view covers the whole content area and is centered.
		if(!hasHeader) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			addContentView(loadFailedView, params);
		} else {
			// With a header, height = screen height − header height − status bar, pinned to the
			// bottom so the header stays visible; for example 1920 − 144 − 72 = 1704 px.
			int headerHeight = (int)getResources().getDimension(R.dimen.activity_header_height);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					Display.getScreenHeight(this) - headerHeight - Display.getStatusBarHeight(this));
			params.gravity = Gravity.BOTTOM;
			addContentView(loadFailedView, params);
		}
	}

	public void showLoadFailed() {
		if (loadFailedView == null) {
			createLoadFailedView();
		}
		// bringToFront keeps the view above any content views that were added after it.
		loadFailedView.bringToFront();
		loadFailedView.setClickable(true); // 阻止点击事件穿透
		loadFailedView.setVisibility(View.VISIBLE);
	}

	private void hideLoadFailed() {
		if (loadFailedView != null) {
			// INVISIBLE keeps the view attached, so the next showLoadFailed reuses it instead of
			// building another.
			loadFailedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The base version only hides the failed view; overrides call super and then request their
	 * data again.
	 */
	protected void reload() {
		hideLoadFailed();
	}
}
