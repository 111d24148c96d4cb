/*
 * A crop view that draws the bitmap through a Matrix: one-finger drags translate it and pinch
 * gestures scale it. A centered square frame marks the crop area, and everything outside the frame
 * is dimmed. After every drag or scale, keepFrameCovered shifts the image back so it fills the
 * frame, and the scale never drops below getMinScale. The first fit happens in fitToFrame once
 * both a bitmap and a laid-out frame exist, whichever of setImageBitmap and onSizeChanged comes
 * last. clip redraws the framed region into a square of at most MAX_OUTPUT_SIZE pixels.
 */
package com.sydalix.park.siji.module.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪视图: 图片可拖动、双指缩放,中间的正方形框内为裁剪区域
 */
public class ClipImageView extends View {
	/**
	 * Margin on each side, as a fraction of the view's shorter side; the frame side is therefore
	 * 80% of that side.
	 */
	private static final float FRAME_MARGIN_RATIO = 0.1f;
	/**
	 * Largest side, in pixels, of the bitmap that clip returns; a smaller frame gives a smaller
	 * output.
	 */
	private static final int MAX_OUTPUT_SIZE = 300;

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private RectF frame = new RectF();
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint maskPaint = new Paint();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	/**
	 * Set once the matrix has been fitted to the current bitmap and frame. It is cleared whenever
	 * either changes, so fitToFrame runs again.
	 */
	private boolean fitted;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(Color.parseColor("#99000000"));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float[] values = new float[9];
				matrix.getValues(values);
				float scale = values[Matrix.MSCALE_X];
				float minScale = getMinScale();
				// Clamps the gesture so the scale never falls below the minimum. For example, at
				// scale 0.5 with a minimum of 0.4, a factor of 0.7 would give 0.35, so it is
				// raised to 0.8.
				if (scale * factor < minScale) {
					factor = minScale / scale;
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				invalidate();
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fitted = false;
		fitToFrame();
		invalidate();
	}

	/**
	 * 裁剪框内的图片
	 */
	public Bitmap clip() {
		if (bitmap == null || frame.width() <= 0) {
			return null;
		}
		// The output side is the frame width capped at MAX_OUTPUT_SIZE; for example, an 864-pixel
		// frame gives 300 and a ratio of about 0.347.
		int size = (int) Math.min(frame.width(), MAX_OUTPUT_SIZE);
		float ratio = size / frame.width();
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix clipMatrix = new Matrix(matrix);
		// Moves the frame's top-left corner to the origin, then scales frame coordinates down to
		// the output size.
		clipMatrix.postTranslate(-frame.left, -frame.top);
		clipMatrix.postScale(ratio, ratio);
		canvas.drawBitmap(bitmap, clipMatrix, bitmapPaint);
		return output;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a 1080x1920 view gives a side of 864 and a frame from (108, 528) to (972,
		// 1392).
		float side = Math.min(w, h) * (1 - 2 * FRAME_MARGIN_RATIO);
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fitted = false;
		fitToFrame();
	}

	private void fitToFrame() {
		if (fitted || bitmap == null || frame.width() <= 0) {
			return;
		}
		// Scales so the shorter image side just fills the frame, then centers the image. For
		// example, a 2000x1000 bitmap in an 864 frame gets scale 0.864, becomes 1728 wide and
		// overhangs 432 on each side.
		float scale = getMinScale();
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
		fitted = true;
	}

	private float getMinScale() {
		// Needs a non-null bitmap; every caller checks for one first.
		return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
	}

	// 图片始终盖住裁剪框
	private void keepFrameCovered() {
		// Maps the bitmap bounds into view coordinates and moves the image by the least amount
		// that closes any gap at an edge. Because the scale stays at or above the minimum, the
		// image is at least frame-sized, so correcting one edge per axis is enough.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags only with one finger and no pinch in progress. The last position is
				// updated either way, so the next drag starts without a jump.
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepFrameCovered();
					invalidate();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, the remaining pointer becomes the drag reference: index 1
				// if the lifted pointer was 0, otherwise 0.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(index);
				lastY = event.getY(index);
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		}
		// Four rectangles dim the areas above, below, left and right of the frame, leaving the
		// frame itself clear, and then the white border is drawn.
		canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
		canvas.drawRect(frame, borderPaint);
	}
}
