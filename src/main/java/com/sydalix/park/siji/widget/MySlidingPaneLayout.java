/*
 * Subclasses the support library's SlidingPaneLayout without adding behaviour: each constructor
 * passes its arguments straight to the matching superclass constructor, so the view can be built
 * from code or inflated from XML.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * 车系选择页的滑动面板: 左侧品牌列表,右侧车系列表由代码打开/收起
 */
public class MySlidingPaneLayout extends SlidingPaneLayout {

	public MySlidingPaneLayout(Context context) {
		super(context);
	}

	public MySlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
