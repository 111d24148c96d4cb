/*
 * Shows toasts through App.showToast. The resource-id overload first resolves the text with the
 * given context.
 */
package com.lorrivan.qcw.siji.util;

import android.content.Context;

import com.sydalix.park.siji.App;

/**
 * 提示: 主版本的 App.showToast
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		App.showToast(text);
	}

	public static void show(Context context, int resId) {
		App.showToast(context.getString(resId));
	}
}
