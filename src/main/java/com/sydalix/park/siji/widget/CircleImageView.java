/*
 * Draws an ImageView's content clipped to a circle, then strokes an optional ring on top. init
 * reads border width and colour from XML attributes into one Paint, and onDraw rebuilds the circle
 * path from the current size on every draw.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrivan.qcw.siji.R;

/**
 * 圆形图片(头像), 可带一圈边框
 */
public class CircleImageView extends ImageView {

	private float border = 0;
	private int borderColor = Color.WHITE;
	private Paint borderPaint;
	private Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
			border = array.getDimension(R.styleable.CircleImageView_border, border);
			borderColor = array.getColor(R.styleable.CircleImageView_borderColor, borderColor);
			// Defaults stay when the attributes are absent. The TypedArray is recycled once both
			// values are read.
			array.recycle();
		}
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(border);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// The circle fits the shorter side: a 100×80 view gets centre (50, 40) and radius 40.
		float radius = Math.min(centerX, centerY);
		clipPath.reset();
		clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
		// save and restore confine the clip to the image, so the ring below is drawn unclipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (border > 0) {
			// A stroke is centred on its path, so shrinking the radius by half the width keeps the
			// ring inside. With radius 40 and border 4, the ring spans 36 to 40.
			canvas.drawCircle(centerX, centerY, radius - border / 2, borderPaint);
		}
	}
}
