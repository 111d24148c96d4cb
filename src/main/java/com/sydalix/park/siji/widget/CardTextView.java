/*
 * Draws its text rotated 45 degrees counter-clockwise about the view's centre.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class CardTextView extends TextView {

	public CardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rotating before super.onDraw tilts the drawn text; measurement ignores the tilt.
		canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

		super.onDraw(canvas);
	}

}
