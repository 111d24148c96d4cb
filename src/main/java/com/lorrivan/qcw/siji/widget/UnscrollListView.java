/*
 * ListView that measures tall enough to show every item, so it never needs to scroll itself.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class UnscrollListView extends ListView {
  public UnscrollListView(Context context) {
    super(context);
  }

  public UnscrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An AT_MOST bound this large lets ListView add up all item heights rather than fit a given
    // height.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
