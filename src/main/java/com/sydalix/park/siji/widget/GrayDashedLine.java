/*
 * Draws a horizontal dashed line along the top edge of the view, across its full measured width.
 * The constructor builds the stroke paint and the dash effect once. Each onDraw call extends the
 * shared path and strokes it with that effect.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.android.libs.util.DensityUtil;

/**
 * 虚线
 * 
 */
public class GrayDashedLine extends View {

	/**
	 * Stroke paint with a 2dp width converted to pixels, so the line keeps the same physical
	 * thickness at any screen density.
	 */
	private Paint linePaint = null;

	private Path linePath = null;

	private PathEffect dashEffect = null;

	public GrayDashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = Color.parseColor("#9d9d9d");
		linePaint = new Paint();
		linePath = new Path();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(color);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2));
		// The four equal 2dp entries alternate on and off, so the line repeats 2dp dash, 2dp gap.
		// The 1dp phase shifts where that pattern starts.
		float rect[] = { DensityUtil.dp2px(getContext(), 2),
				DensityUtil.dp2px(getContext(), 2),
				DensityUtil.dp2px(getContext(), 2),
				DensityUtil.dp2px(getContext(), 2) };
		dashEffect = new DashPathEffect(rect,
				DensityUtil.dp2px(getContext(), 1));
	}

	public GrayDashedLine(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The path runs along y = 0, so half of the stroke width lies above the view's top edge.
		linePath.moveTo(0, 0);
		linePath.lineTo(getMeasuredWidth(), 0);
		linePaint.setPathEffect(dashEffect);
		canvas.drawPath(linePath, linePaint);
	}

}
