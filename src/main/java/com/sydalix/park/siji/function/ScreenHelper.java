/*
 * Keeps the screen on while waiting for the parking lot to confirm. It uses a screen-bright wake
 * lock that also wakes the device, plus window flags that keep this page on and show it over the
 * lock screen. When a result arrives it vibrates and shows a toast. acquire and release both check
 * isHeld first, so calling either one twice does nothing extra.
 */
package com.sydalix.park.siji.function;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.sydalix.park.siji.App;

/**
 * 等待车场确认时保持屏幕: 点亮屏幕 (wake lock), 锁屏时也显示本页, 有结果时振动提示
 */
public class ScreenHelper {
	private final Activity activity;
	private final PowerManager.WakeLock wakeLock;

	private ScreenHelper(Activity activity) {
		this.activity = activity;
		PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "siji:wait");
	}

	public static ScreenHelper from(Activity activity) {
		return new ScreenHelper(activity);
	}

	/** 点亮并保持屏幕 */
	public void acquire() {
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public void release() {
		// Skipped when the lock is not held, because releasing a wake lock that is not held
		// throws.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/** 屏幕常亮, 锁屏时也显示 */
	public void enable() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/** 振动并提示 */
	public void prompt(String message) {
		((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
		App.showToast(message);
	}
}
