/*
 * Immutable row data for the settings list: icon and title resource ids plus the text shown on the
 * right side.
 */
package com.lorrivan.qcw.siji.activity.adapter;

/**
 * 设置列表的一项: 图标、标题、右侧的说明
 */
public class SettingsItem {

	public final int iconRes;
	public final int titleRes;
	public final String value;

	public SettingsItem(int iconRes, int titleRes, String value) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.value = value;
	}
}
