package com.lorrivan.qcw.siji.util;

import com.sydalix.park.siji.text.FormatUtil;

/**
 * 金额显示: 最多两位小数, 去掉末尾的 0 (主版本的 FormatUtil)
 */
public class MoneyFormatter {

	public static String format(double money) {
		return FormatUtil.formatTrimmedDecimal(money);
	}
}
