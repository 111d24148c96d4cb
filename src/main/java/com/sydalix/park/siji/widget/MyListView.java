/*
 * Declares only the XML-inflation constructor, which passes straight through to NestListView.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.libs.widget.NestListView;

/**
 * 放在 ScrollView 中的 ListView,全部条目展开显示
 */
public class MyListView extends NestListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
