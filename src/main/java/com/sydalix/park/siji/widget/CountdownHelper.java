/*
 * Counts seconds down in a TextView, one tick per second on the main looper.
 */
package com.sydalix.park.siji.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时 (分:秒) 显示在 TextView 上; 停止后再开始从剩余的时间继续
 */
public class CountdownHelper {
	/** 等待车场确认的时间, 秒 */
	private static final int TOTAL_SECONDS = 180;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView textView;
	private int remaining = TOTAL_SECONDS;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Shows first, then steps down, so 180 appears as 03:00, and the final tick shows
			// 00:00 and posts nothing further.
			show();
			if (remaining > 0) {
				remaining--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CountdownHelper(TextView textView) {
		this.textView = textView;
	}

	private void show() {
		// Locale.ROOT keeps ASCII digits, so 125 seconds shows as 02:05.
		textView.setText(String.format(Locale.ROOT, "%02d:%02d", remaining / 60, remaining % 60));
	}

	public void start() {
		// Removing pending ticks first keeps repeated start calls from running two chains at once.
		handler.removeCallbacks(tick);
		tick.run();
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}
}
