// Stand-in for com.android.libs.widget.NestListView (library not served): a ListView that measures to the full
// height of its items, for use inside a ScrollView: the other version's UnscrollListView, which does just that.
package com.android.libs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrivan.qcw.siji.widget.UnscrollListView;

public class NestListView extends UnscrollListView {

	public NestListView(Context context) {
		super(context);
	}

	public NestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
