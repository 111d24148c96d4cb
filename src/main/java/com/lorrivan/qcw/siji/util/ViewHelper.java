/*
 * Static view helpers. applyHint walks a view tree depth first and sets the same hint resource on
 * every EditText in it. setBackground sets a background resource on a TextView.
 */
package com.lorrivan.qcw.siji.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 视图辅助方法
 */
public class ViewHelper {

	/** 给视图中的输入框设置提示文字 */
	public static void applyHint(View view, int resId) {
		// Views that are neither an EditText nor a ViewGroup are skipped.
		if (view instanceof EditText) {
			((EditText) view).setHint(resId);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				applyHint(((ViewGroup) view).getChildAt(i), resId);
			}
		}
	}

	/** 给文字设置背景资源 (如地图标记的底色) */
	public static void setBackground(TextView textView, int backgroundRes) {
		textView.setBackgroundResource(backgroundRes);
	}
}
