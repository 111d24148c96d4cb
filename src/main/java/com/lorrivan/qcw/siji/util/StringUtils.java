package com.lorrivan.qcw.siji.util;

import android.text.TextUtils;

/**
 * 字符串辅助方法
 */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
}
