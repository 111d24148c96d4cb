/*
 * A WebView with rounded corners, drawn the same way: it renders into an offscreen bitmap, erases
 * the corner regions with a DST_OUT paint, and draws the bitmap onto the real canvas. The WebView
 * paints its content at scrolled coordinates, so the bitmap is sized to the scroll offset plus the
 * view size. Every corner path is also shifted by the current scroll. The radius is 0 until
 * setRadius is called, and the view size comes from onSizeChanged.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RoundWebView extends WebView {

	/**
	 * One radius in pixels for both axes. At 0 the corner paths enclose nothing, so nothing is
	 * erased.
	 */
	private float cornerRadius;

	private Paint cornerPaint;
	private Paint clearPaint;

	/**
	 * Stay 0 until the first size change. draw needs scrollX + viewWidth and scrollY + viewHeight
	 * to be positive for createBitmap.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * The scroll position captured at the start of draw. The corner helpers read these fields, so
	 * they must be set before those helpers run.
	 */
	private int scrollX;
	private int scrollY;

	public RoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		cornerPaint = new Paint();
		cornerPaint.setColor(0xffffffff);
		cornerPaint.setAntiAlias(true);
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		clearPaint = new Paint();
		clearPaint.setXfermode(null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		viewWidth = w;
		viewHeight = h;
	}

	public void setRadius(float radius) {
		cornerRadius = radius;
	}

	@Override
	public void draw(Canvas canvas) {
		scrollX = getScrollX();
		scrollY = getScrollY();

		// Example: scrolled to y = 500 with an 800 px tall view, the bitmap is viewWidth × 1300.
		// The visible part is rows 500 to 1300.
		Bitmap contentBitmap = Bitmap.createBitmap(scrollX + viewWidth,
				scrollY + viewHeight, Bitmap.Config.ARGB_8888);
		Canvas contentCanvas = new Canvas(contentBitmap);
		// The fresh canvas has no translation, so its coordinates match the content coordinates.
		// That is why every corner path adds scrollX and scrollY.
		super.draw(contentCanvas);

		drawTopLeftCorner(contentCanvas);
		drawTopRightCorner(contentCanvas);
		drawBottomLeftCorner(contentCanvas);
		drawBottomRightCorner(contentCanvas);

		canvas.drawBitmap(contentBitmap, 0, 0, clearPaint);
		contentBitmap.recycle();
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path pathLeftTop = new Path();
		// Example: radius 12, scrolled to (0, 300). The cleared region lies inside the square (0,
		// 300)-(12, 312) and outside the arc.
		pathLeftTop.moveTo(scrollX, scrollY + cornerRadius);
		pathLeftTop.lineTo(scrollX, scrollY);
		pathLeftTop.lineTo(scrollX + cornerRadius, scrollY);
		pathLeftTop.arcTo(new RectF(scrollX, scrollY, scrollX + cornerRadius
				* 2.0f, scrollY + cornerRadius * 2.0f), -90, -90);
		pathLeftTop.close();

		canvas.drawPath(pathLeftTop, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path pathLeftBottom = new Path();
		// The bottom corners use scrollY + viewHeight, the bottom edge of the visible window
		// rather than of the content.
		pathLeftBottom.moveTo(scrollX, scrollY + viewHeight - cornerRadius);
		pathLeftBottom.lineTo(scrollX, scrollY + viewHeight);
		pathLeftBottom.lineTo(scrollX + cornerRadius, scrollY + viewHeight);
		pathLeftBottom.arcTo(new RectF(scrollX, scrollY + viewHeight
				- cornerRadius * 2.0f, scrollX + cornerRadius * 2.0f, scrollY
				+ viewHeight), 90, 90);
		pathLeftBottom.close();

		canvas.drawPath(pathLeftBottom, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path pathRightBottom = new Path();
		pathRightBottom.moveTo(scrollX + viewWidth - cornerRadius, scrollY
				+ viewHeight);
		pathRightBottom.lineTo(scrollX + viewWidth, scrollY + viewHeight);
		pathRightBottom.lineTo(scrollX + viewWidth, scrollY + viewHeight
				- cornerRadius);
		pathRightBottom.arcTo(new RectF(scrollX + viewWidth - cornerRadius
				* 2.0f, scrollY + viewHeight - cornerRadius * 2.0f, scrollX
				+ viewWidth, scrollY + viewHeight), 0, 90);
		pathRightBottom.close();

		canvas.drawPath(pathRightBottom, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path pathRightTop = new Path();
		// The right corners use scrollX + viewWidth, the right edge of the visible window.
		pathRightTop.moveTo(scrollX + viewWidth, scrollY + cornerRadius);
		pathRightTop.lineTo(scrollX + viewWidth, scrollY);
		pathRightTop.lineTo(scrollX + viewWidth - cornerRadius, scrollY);
		pathRightTop.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2.0f,
				scrollY, scrollX + viewWidth, scrollY + cornerRadius * 2.0f),
				-90, 90);
		pathRightTop.close();

		canvas.drawPath(pathRightTop, cornerPaint);
	}

}
