/*
 * An ImageView with rounded corners. It draws itself into an offscreen bitmap, erases the four
 * regions outside quarter-ellipse arcs, and copies the result to the real canvas. The radii come
 * from the roundWidth and roundHeight attributes when attributes are given, otherwise from a 5dp
 * default. The corner paint uses DST_OUT, so filling a corner shape clears the pixels under it. A
 * new bitmap is created and recycled on every draw.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrivan.qcw.siji.R;

public class RoundAngleImageView extends ImageView {

	/**
	 * Used as a raw 5 px fallback when attributes are given but the radius attribute is missing.
	 * Without attributes it is scaled as dp.
	 */
	private int cornerRadiusX = 5;
	private int cornerRadiusY = 5;

	private Paint cornerPaint;
	private Paint clearPaint;

	public RoundAngleImageView(Context context) {
		super(context);

		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	/**
	 * 初始化圆角半径和画笔
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray tArr = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView);
			cornerRadiusX = tArr.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, cornerRadiusX);
			cornerRadiusY = tArr.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, cornerRadiusY);
			tArr.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			// Example: density 2.0 gives 10 px. The cast truncates, so density 1.5 gives 7.
			cornerRadiusX = (int) (cornerRadiusX * density);
			cornerRadiusY = (int) (cornerRadiusY * density);
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(0xffffffff);
		cornerPaint.setAntiAlias(true);
		// With DST_OUT, wherever this paint is opaque the destination alpha is cleared. The white
		// color matters only because it is fully opaque.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		clearPaint = new Paint();
		// With no xfermode, the finished bitmap is composited normally over what is already on the
		// canvas.
		clearPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// Sized to the view's current bounds. Bitmap.createBitmap throws if the width or height is
		// not positive, so this needs a laid-out view.
		Bitmap contentBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas contentCanvas = new Canvas(contentBitmap);
		// The view draws its background, image and everything else into the offscreen canvas, so
		// the corner erase applies to all of it.
		super.draw(contentCanvas);

		drawTopLeftCorner(contentCanvas);
		drawTopRightCorner(contentCanvas);
		drawBottomLeftCorner(contentCanvas);
		drawBottomRightCorner(contentCanvas);
		canvas.drawBitmap(contentBitmap, 0, 0, clearPaint);
		contentBitmap.recycle();
	}

	/**
	 * Goes from (0, ry) to the corner (0, 0) and on to (rx, 0). The arc then starts at the top of
	 * the oval (0,0)-(2rx,2ry) and sweeps 90° counterclockwise to (0, ry). Example with rx = ry =
	 * 10: the area clears inside the 10×10 square but outside the circle centered at (10, 10).
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		Path pathLeftTop = new Path();
		pathLeftTop.moveTo(0, cornerRadiusY);
		pathLeftTop.lineTo(0, 0);
		pathLeftTop.lineTo(cornerRadiusX, 0);
		pathLeftTop.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2),
				-90, -90);
		pathLeftTop.close();

		canvas.drawPath(pathLeftTop, cornerPaint);
	}

	/**
	 * The last line ends at (rx, h), which is the oval's 90° point. The arc sweeps clockwise to
	 * (0, h - ry), closing the bottom-left wedge.
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		Path pathLeftBottom = new Path();
		pathLeftBottom.moveTo(0, getHeight() - cornerRadiusY);
		pathLeftBottom.lineTo(0, getHeight());
		pathLeftBottom.lineTo(cornerRadiusX, getHeight());
		pathLeftBottom.arcTo(
				new RectF(0, getHeight() - cornerRadiusY * 2, 0
						+ cornerRadiusX * 2, getHeight()), 90, 90);
		pathLeftBottom.close();

		canvas.drawPath(pathLeftBottom, cornerPaint);
	}

	/**
	 * The line ends at (w, h - ry), the oval's 0° point. The arc sweeps to (w - rx, h), which is
	 * where the path began.
	 */
	private void drawBottomRightCorner(Canvas canvas) {
		Path pathRightBottom = new Path();
		pathRightBottom.moveTo(getWidth() - cornerRadiusX, getHeight());
		pathRightBottom.lineTo(getWidth(), getHeight());
		pathRightBottom.lineTo(getWidth(), getHeight() - cornerRadiusY);
		pathRightBottom.arcTo(
				new RectF(getWidth() - cornerRadiusX * 2, getHeight()
						- cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
		pathRightBottom.close();

		canvas.drawPath(pathRightBottom, cornerPaint);
	}

	/**
	 * The line ends at (w - rx, 0), the oval's -90° point. The arc sweeps clockwise to (w, ry).
	 */
	private void drawTopRightCorner(Canvas canvas) {
		Path pathRightTop = new Path();
		pathRightTop.moveTo(getWidth(), cornerRadiusY);
		pathRightTop.lineTo(getWidth(), 0);
		pathRightTop.lineTo(getWidth() - cornerRadiusX, 0);
		pathRightTop.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(),
				0 + cornerRadiusY * 2), -90, 90);
		pathRightTop.close();

		canvas.drawPath(pathRightTop, cornerPaint);
	}

}
