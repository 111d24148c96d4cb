/*
 * Map overlay label that inflates a layout holding one TextView and offers setters for its text
 * and background resource.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.ViewHelper;

public class MapOverlayView extends RelativeLayout {

	/** Private Members */
	private TextView label;

	/** Constructors */
	public MapOverlayView(Context context) {
		super(context);
		init(context);
	}

	public MapOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with no parent drops the root's XML layout params, so WRAP_CONTENT params are
		// set in code just below.
		View layout = layoutInflater.inflate(R.layout.activity_home_map_overlay, null);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Both constructors run init, so label is set before either setter can be called.
		label = (TextView) layout.findViewById(R.id.textView);
		addView(layout);
	}

	/** Methods */
	public final void setLabelBackground(int backgroundRes) {
		ViewHelper.setBackground(label, backgroundRes);
	}

	public final void setText(String text) {
		label.setText(text);
	}

}
