/*
 * TextView that paints a filled circle, an outline and a progress arc beneath its text. Colors and
 * stroke width come from LorWidget attributes, and the arc covers progress out of maxProgress of a
 * full turn.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

public class PercentView extends TextView {
  private int strokeWidth = 1;
  private int strokeColor = Color.BLACK;
  private int progressColor = Color.RED;
  private int backgroundColor = Color.WHITE;
  private int maxProgress = 100;
  private int progress = 0;
  
  public PercentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }
  
  public PercentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }
  
  private static Paint newPaint() {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    return paint;
  }
  
  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LorWidget);
    // Read as a whole pixel size and used both for the stroke and for insetting the circle.
    strokeWidth = a.getDimensionPixelSize(R.styleable.LorWidget_strokeWidth, strokeWidth);
    strokeColor = a.getColor(R.styleable.LorWidget_strokeColor, strokeColor);
    progressColor = a.getColor(R.styleable.LorWidget_progressColor, progressColor);
    backgroundColor = a.getColor(R.styleable.LorWidget_backgroundColor, backgroundColor);
    a.recycle();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Nothing is drawn until the view has been laid out with a nonzero size.
    if(getWidth() == 0 || getHeight() == 0) {
      return ;
    }
    
    int width = getWidth();
    int height = getHeight();
    int dim = width < height ? width : height;
    int centerX = width / 2;
    int centerY = height / 2;
    // Half the stroke is subtracted so the outline stays inside the smaller side, e.g. 200 by 100
    // with stroke 4 gives radius 48 centred at (100, 50).
    int radius = dim / 2 - strokeWidth / 2;
    
    Paint fillPaint = newPaint();
    fillPaint.setColor(backgroundColor);
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(centerX, centerY, radius, fillPaint);
    
    Paint strokePaint = newPaint();
    strokePaint.setColor(strokeColor);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    canvas.drawCircle(centerX, centerY, radius, strokePaint);
    
    strokePaint.setColor(progressColor);
    float left = strokeWidth / 2;
    float top = strokeWidth / 2;
    RectF rect = new RectF(left, top, left + radius * 2, top + radius * 2);
    // 360.0F makes this float arithmetic, e.g. progress 25 of 100 gives 90 degrees, swept
    // clockwise from the 3 o'clock position.
    float angle = 360.0F * progress / maxProgress;
    canvas.drawArc(rect, 0, angle, false, strokePaint);
    
    // This is called last so the text is painted over the circle.
    super.onDraw(canvas);
  }
}
