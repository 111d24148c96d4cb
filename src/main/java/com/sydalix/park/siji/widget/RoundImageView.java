/*
 * Draws an ImageView's content with rounded corners. The constructors read the corner radius from
 * the RoundImageView styleable attributes, and onDraw clips the canvas to a rounded rectangle the
 * size of the view before ImageView draws.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrivan.qcw.siji.R;

/**
 * 圆角图片
 * 
 */
public class RoundImageView extends ImageView {
	private float radius;
	
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// Without a cornerRadius attribute, the field's current value (still 0 here) is kept, so
		// the corners stay square.
		radius = array.getDimension(R.styleable.RoundImageView_cornerRadius, radius);
		array.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		Path path = new Path();
		RectF oval = new RectF(0, 0, width, height);
		path.addRoundRect(oval, radius, radius, Path.Direction.CW);
		// The clip must be set before super.onDraw, because it only limits drawing done after it.
		canvas.clipPath(path);
	    super.onDraw(canvas);  
	}
}
