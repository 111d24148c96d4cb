/*
 * Shows a supplied view at the bottom of the activity window, inside a full-width container with a
 * half-transparent black background. An optional show animation plays on show. When a hide
 * animation is set, dismiss only starts it, and the real window dismissal waits until it ends.
 * setContent must run before show or dismiss, because both use contentView. An ACTION_UP that
 * reaches the container calls dismiss. The hide animation's listener sets dismissing while it
 * runs, so repeat dismiss calls are ignored. When it ends, the listener posts the real dismissal
 * and then notifies the optional dismiss listener.
 */
package com.sydalix.park.siji.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class AnimatedPopup extends PopupWindow implements View.OnTouchListener{

    private Context context;
    private View contentView;
    private RelativeLayout container;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Of this listener only onAnimationEnd is ever invoked, with the hide animation as argument,
     * after the window has been closed.
     */
    private Animation.AnimationListener dismissListener; // 只有在消失动画执行完成后才回调
    /**
     * True from the hide animation's start until its end; while true, dismiss() does nothing, so a
     * second tap cannot restart the animation.
     */
    private boolean dismissing = false;

    public AnimatedPopup(Context context) {
        super(context);
        this.context = context;
    }

    public void setDismissListener(Animation.AnimationListener listener){
        this.dismissListener = listener;
    }

    /**
     * Must be called before show(), since it builds the container that becomes the popup content
     * and records contentView, on which both animations run. Calling it again builds a new
     * container; the view passed in must not already have a parent, as addView rejects that.
     */
    public void setContent(View view){
        // 对传入的view重新设置layout params
        this.contentView = view;
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the wrapped view to the container's bottom, so it sits at the lower edge with the
        // dimmed area above it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(contentView, params);
        container.setOnTouchListener(this);
        setContentView(container);

        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Alpha 128 of 255 makes the black backdrop about half transparent behind the content.
        setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == container){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dismiss();
                    break;
            }
            return true;
        }

        return false;
    }

    @Override
    public void dismiss() {
        if(!dismissing){
            if(hideAnimation!=null){
                contentView.startAnimation(hideAnimation);
            }else{
                super.dismiss();
            }
        }
    }

    /**
     * Skips the hide animation and the dismissing check, closing the window directly; the dismiss
     * listener is not called on this path.
     */
    public void dismissImmediately(){
        super.dismiss();
    }

    /**
     * The show animation is started on contentView before the window is attached and plays once
     * the view is drawn. The popup is placed at bottom-centre of the activity's decor view with
     * zero offsets.
     */
    public void show(Activity activity){
        if(showAnimation != null){
            contentView.startAnimation(showAnimation);
        }
        View parentView = activity.getWindow().getDecorView();
        super.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setShowAnimationRes(int animRes){
        showAnimation = AnimationUtils.loadAnimation(context, animRes);
    }

    /**
     * Unlike the hide setters, attaches no listener; the animation only plays.
     */
    protected void setShowAnimation(Animation anim){
        this.showAnimation = anim;
    }

    /**
     * Replaces any listener already on the given animation with the one that drives the deferred
     * dismissal; a null argument throws NullPointerException at setAnimationListener.
     */
    protected void setHideAnimation(Animation hideAnimation){
        this.hideAnimation = hideAnimation;
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                dismissing = false;
                // Posting defers super.dismiss() and the listener call to a later message on this
                // thread's looper, so they run after the animation-end callback has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified super call reaches PopupWindow.dismiss directly, bypassing the
                        // override that would start the hide animation again.
                        AnimatedPopup.super.dismiss();
                        if(dismissListener != null){
                            dismissListener.onAnimationEnd(animation);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same deferred-dismiss wiring as setHideAnimation, applied to an animation loaded from a
     * resource id; an invalid id makes loadAnimation throw.
     */
    public void setHideAnimationRes(int animRes){
        hideAnimation = AnimationUtils.loadAnimation(context, animRes);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                dismissing = false;
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimatedPopup.super.dismiss();
                        if(dismissListener != null){
                            dismissListener.onAnimationEnd(animation);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
