/*
 * A map view that records the direction of the last swipe. It stores the point where the finger
 * went down. When the finger lifts, it compares horizontal and vertical travel and picks one of
 * the four direction codes. Every event is still passed on to the map unchanged. getDirection
 * returns the latest code, and setDirection overrides it.
 */
package com.sydalix.park.siji.module.park;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps2d.MapView;

public class DirectMapView extends MapView {

    // direction of the last swipe: 32 left, 33 up, 34 right, 35 down
    private int direction = 33;

    private int downX, downY;

    public DirectMapView(Context context) {
        super(context);
    }

    public DirectMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                x = (int) event.getX();
                y = (int) event.getY();
                int disX = x - downX;
                int disY = y - downY;
                // Ties go to the horizontal axis. For example, down at (100,100) and up at
                // (160,60) give disX=60 and disY=-40; since 60>=40 the direction is 34. A tap with
                // no movement gives disX=0 and so yields 32.
                if (Math.abs(disX) >= Math.abs(disY)) {
                    direction = disX > 0 ? 34 : 32;
                } else {
                    direction = disY > 0 ? 35 : 33;
                }
                break;
        }

        // The touch is only observed, never consumed, so panning and zooming on the map keep
        // working.
        return super.dispatchTouchEvent(event);
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
