/*
 * A TextView that counts its text from a start value to an end value over a set duration, using a
 * ValueAnimator. Callers set the range and duration, then call start. The RUNNING state blocks a
 * second start until the animator's final frame sets it back and notifies the OnEndListener. Float
 * mode formats each frame with two decimals; integer mode shows the plain integer.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {

	private final int STOPPED = 0;

	private final int RUNNING = 1;

	private final int ANIMATE_INT = 1;

	private final int ANIMATE_FLOAT = 2;

	private float endValue;

	private float startValue;

	/**
	 * Always shows at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50"
	 * and 3.14159 becomes "3.14".
	 */
	private DecimalFormat numberFormat = new DecimalFormat("##0.00");

	/**
	 * Set to RUNNING only by start, and back to STOPPED only inside an animator update callback.
	 */
	private int state = STOPPED;

	private long duration = 1000;

	private int animationMode = ANIMATE_FLOAT;

	private static final int[] digitLimits = new int[] { 9, 99, 999, 9999,
			99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE };

	private OnEndListener endListener = null;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isRunning() {
		return (state == RUNNING);
	}

	private void animateFloat() {
		android.animation.ValueAnimator va = android.animation.ValueAnimator.ofFloat(startValue, endValue);
		va.setDuration(duration);
		va.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
				// The animated Float is turned into a string and parsed back to double before
				// formatting.
				setText(numberFormat.format(Double.parseDouble(valueAnimator
						.getAnimatedValue().toString())));
				if (valueAnimator.getAnimatedValue().toString()
						.equalsIgnoreCase("" + endValue)) {
					setText(numberFormat.format(Double
							.parseDouble("" + endValue)));
				}
				// The end is detected when the animated fraction reaches 1 inside an update, not
				// by an animator listener. The end listener runs from within that frame.
				if (valueAnimator.getAnimatedFraction() >= 1.0f) {
					state = STOPPED;
					if (endListener != null)
						endListener.onAnimationEnd();
				}
			}
		});
		va.start();
	}

	private void animateInt() {
		// Both bounds are truncated toward zero: a range of 2.7 to 9.9 animates from 2 to 9.
		android.animation.ValueAnimator va = android.animation.ValueAnimator.ofInt(new int[] { (int) startValue, (int) endValue });
		va.setDuration(duration);
		va.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
				setText(valueAnimator.getAnimatedValue().toString());
				if (valueAnimator.getAnimatedFraction() >= 1.0f) {
					state = STOPPED;
					if (endListener != null)
						endListener.onAnimationEnd();
				}
			}
		});
		va.start();
	}

	/**
	 * Calling start while running does nothing. A range or duration set during a run applies only
	 * to the next start.
	 */
	public void start() {
		if (!isRunning()) {
			state = RUNNING;
			if (animationMode == ANIMATE_INT)
				animateInt();
			else
				animateFloat();
		}
	}

	/**
	 * Setting a range also switches back to float mode.
	 */
	public void setRange(float start, float end) {
		animationMode = ANIMATE_FLOAT;
		this.endValue = end;
		this.startValue = start;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public static interface OnEndListener {
		public void onAnimationEnd();
	}

	public void setOnEndListener(OnEndListener listener) {
		this.endListener = listener;
	}
}
