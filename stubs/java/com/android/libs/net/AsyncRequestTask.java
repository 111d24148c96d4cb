// Stand-in for com.android.libs.net.AsyncRequestTask (library not served): runs doRequest on a background thread and
// hands its result to the Callback on the main looper (onSuccess), or the exception it threw (onFailure).
package com.android.libs.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncRequestTask<P, R> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Callback<R> callback;

	public AsyncRequestTask(Callback<R> callback) {
		this.callback = callback;
	}

	protected abstract R doRequest(P params);

	public AsyncRequestTask<P, R> execute(final P params) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				R result = null;
				Exception error = null;
				try {
					result = doRequest(params);
				} catch (Exception e) {
					error = e;
				}
				deliver(result, error);
			}
		});
		return this;
	}

	private void deliver(final R result, final Exception error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (error != null) {
					callback.onFailure(error);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}
}
