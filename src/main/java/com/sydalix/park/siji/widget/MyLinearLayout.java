/*
 * A LinearLayout that keeps the first non-zero measured width and height in public fields and
 * passes every size change to one optional listener. Later measure passes do not overwrite the
 * stored values, so they keep the first size even if the layout later grows or shrinks.
 */
package com.sydalix.park.siji.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 记录首次测量的宽高，并把尺寸变化通知给监听器
 * 
 */
@SuppressLint("NewApi")
public class MyLinearLayout extends LinearLayout {

	public int measuredWidth;
	public int measuredHeight;

	private OnSizeChangedListener sizeChangedListener;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Zero means "not recorded yet", so a pass that measures 0 leaves the field open for a
		// later pass to fill.
		if (measuredWidth == 0) {
			measuredWidth = getMeasuredWidth();
		}
		if (measuredHeight == 0) {
			measuredHeight = getMeasuredHeight();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are simply not reported.
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangedListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}

}
