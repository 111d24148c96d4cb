/*
 * String helpers: an emptiness check that treats null as empty, and date formatting with a given
 * pattern in the China locale.
 */
package com.lorrivan.qcw.siji.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串辅助方法
 */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/** 日期按格式显示, 无日期时为 null */
	public static String formatDate(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
