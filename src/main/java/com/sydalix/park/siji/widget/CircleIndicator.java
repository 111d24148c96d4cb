/*
 * Draws a row of count dots, filling the one at index selection with the active colour and the
 * rest with the inactive one. Colours, radius and spacing come from the CircleIndicator attributes
 * when an AttributeSet is given, and the paints are built once after that. setCount triggers a new
 * measure and a redraw, while setSelection only redraws.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrivan.qcw.siji.R;

public class CircleIndicator extends View {

    private static final int DEFAULT_SELECTED_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_UNSELECTED_COLOR = 0x44FFFFFF;

    private int selectedColor = DEFAULT_SELECTED_COLOR;
    private int normalColor = DEFAULT_UNSELECTED_COLOR;
    /**
     * Radius and centre-to-centre spacing in pixels; the defaults of 4 are not scaled by density.
     */
    private float radius = 4;
    private float spacing = 4;
    private int count;
    private int selection;

    private Paint selectedPaint;
    private Paint normalPaint;

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        initPaints(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        selectedColor = a.getColor(R.styleable.CircleIndicator_circleActiveColor, selectedColor);
        normalColor = a.getColor(R.styleable.CircleIndicator_circleInactiveColor, normalColor);
        radius = a.getDimension(R.styleable.CircleIndicator_circleRadius, radius);
        spacing = a.getDimension(R.styleable.CircleIndicator_circleSpacing, spacing);

        a.recycle();
    }

    private void initPaints(Context context) {
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < count; i++) {
            // Dot i is centred at paddingLeft + radius + spacing·i, so spacing is the distance
            // between centres, not the gap between edges. With no padding, radius 4 and spacing
            // 12, the centres fall at 4, 16 and 28. A selection outside 0..count-1 highlights no
            // dot.
            float cx = getPaddingLeft() + radius + spacing * i;
            float cy = getPaddingTop() + radius;
            Paint paint = i == selection ? selectedPaint : normalPaint;
            canvas.drawCircle((int) cx, (int) cy, radius, paint);
        }
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The unconstrained width just covers the dots: padding + 2·radius +
            // (count−1)·spacing, e.g. 8 + 2·12 = 32 for three dots, which ends at the last dot's
            // right edge, 28 + 4. Under AT_MOST this is capped at the given size.
            result = (int) (getPaddingLeft() + getPaddingRight() + radius * 2 + (count - 1) * spacing);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The height is the diameter plus the vertical padding plus one pixel, capped the same
            // way under AT_MOST.
            result = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }
}
