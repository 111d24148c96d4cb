/*
 * Rounds the two bottom corners of an ImageView. draw renders the normal view into an offscreen
 * bitmap, erases the area outside a quarter ellipse at each bottom corner, and then copies the
 * bitmap onto the real canvas. Corner sizes come from the RoundAngleImageView attributes, or
 * otherwise from 5 scaled by density.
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

public class BottomRoundAngleImageView extends ImageView{

	/**
	 * These are pixel sizes. When an AttributeSet lacks the values, the default 5 is used without
	 * scaling.
	 */
	private int cornerHeight = 5;
	private int cornerWidth = 5;
	
	private Paint cornerPaint;
	private Paint drawPaint;

	public BottomRoundAngleImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	public BottomRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public BottomRoundAngleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			cornerWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, cornerWidth);
			cornerHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, cornerHeight);
			a.recycle();
		} else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerWidth = (int) (cornerWidth * density);
            cornerHeight = (int) (cornerHeight * density);
        }
		
		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears whatever the path covers, so only the full alpha of the white matters,
		// and the corner pixels become transparent.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		drawPaint = new Paint();
		drawPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		
		 	// A new ARGB_8888 bitmap is made and recycled on each draw; its alpha channel is what
		 	// lets the erased corners show through.
		 	Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		 	Canvas c = new Canvas(bitmap);
	        super.draw(c);
	        drawLeftCorner(c);
	        drawRightCorner(c);
	        canvas.drawBitmap(bitmap, 0, 0, drawPaint);
	        bitmap.recycle();
	    }
	
	private void drawLeftCorner(Canvas canvas) {
		
		Path corner = new Path();
		corner.moveTo(0, 0 + getHeight() - cornerHeight);
		corner.lineTo(0, 0 + getHeight());
		corner.lineTo(0 + cornerWidth, 0 + getHeight());
		
		RectF rect = new RectF(0, 0 + getHeight() - (cornerHeight * 2), 0 + cornerWidth * 2, 0 + getHeight());
		
		// The path starts cornerHeight above the bottom-left point, goes down to that point, then
		// right by cornerWidth. arcTo then runs from 90° through a 90° sweep on the 2·cornerWidth
		// by 2·cornerHeight box, and the path closes, enclosing only the sliver outside the curve.
		corner.arcTo(rect, 90, 90);
		corner.close();
		
		canvas.drawPath(corner, cornerPaint);
	}
	
	private void drawRightCorner(Canvas canvas) {
		
		Path corner = new Path();
		corner.moveTo(getWidth() - cornerWidth, getHeight());
		corner.lineTo(getWidth(), getHeight());
		corner.lineTo(getWidth(), getHeight() - cornerHeight);
		
		RectF rect = new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2, getWidth(), getHeight());
		// This mirrors the left corner: the arc from 0° sweeping 90° runs from the right edge down
		// to the bottom edge.
		corner.arcTo(rect, 0, 90);
		
		corner.close();
		
		canvas.drawPath(corner, cornerPaint);
	}
}
