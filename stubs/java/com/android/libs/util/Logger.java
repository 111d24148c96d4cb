// Stand-in for the app's logging helper com.android.libs.util.Logger (library not served): writes to android.util.Log.
package com.android.libs.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "Park";

	public static void print(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void errorWithMessage(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void errorWithThrowable(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
