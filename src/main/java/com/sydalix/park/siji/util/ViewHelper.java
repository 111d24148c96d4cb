/*
 * Inflates a layout against a ListLinearLayout with attachToRoot false, so the view is not added
 * during inflation, then hands it to setFooterView.
 */
package com.sydalix.park.siji.util;

import android.view.LayoutInflater;

import com.sydalix.park.siji.widget.ListLinearLayout;

/**
 * 视图小工具
 */
public class ViewHelper {

	/** 把布局加到列表末尾 */
	public static void addFooter(ListLinearLayout listLayout, int layoutId) {
		listLayout.setFooterView(LayoutInflater.from(listLayout.getContext()).inflate(layoutId, listLayout, false));
	}
}
