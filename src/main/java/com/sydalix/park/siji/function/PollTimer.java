/*
 * Runs a callback on the main thread every INTERVAL milliseconds while running. resume schedules
 * the first tick one interval later, and pause clears the flag and removes the pending tick, so no
 * further onTick fires.
 */
package com.sydalix.park.siji.function;

import android.os.Handler;
import android.os.Looper;

/**
 * 轮询计时器: 恢复后每隔一段时间回调一次, 暂停时停止
 */
public class PollTimer {

	public interface Callback {
		void onTick();
	}

	/** 轮询间隔 */
	public static final long INTERVAL = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Callback callback;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				callback.onTick();
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public PollTimer(Callback callback) {
		this.callback = callback;
	}

	public void resume() {
		// The guard stops repeated resume calls from queuing a second chain of ticks.
		if (!running) {
			running = true;
			handler.postDelayed(tick, INTERVAL);
		}
	}

	public void pause() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
