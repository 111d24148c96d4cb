/*
 * Turns a button into a disabled countdown. startCountdown runs a CountDownTimer that relabels the
 * button with the seconds left, then on finish shows finishedText, enables the button and notifies
 * the listener. cancelCountdown stops the timer and re-enables the button without changing the
 * text or notifying anyone.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountdownButton extends Button {

    public interface OnCountdownFinishListener {
        public void onCountdownFinished();
    }

    private int totalSeconds = 60;
    private int intervalSeconds = 1;

    private CountDownTimer timer;
    private OnCountdownFinishListener finishListener;
    private CharSequence originalText;
    private boolean counting;
    private String finishedText = "";

    public CountdownButton(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCountListener(OnCountdownFinishListener listener){
        this.finishListener = listener;
    }

    public void setSecondText(String str){
        finishedText = str;
    }

    private void init(Context context) {
        originalText = this.getText();
    }

    public void setTotalSeconds(int totalSeconds){
        this.totalSeconds = totalSeconds;
    }

    public void startCountdown() {
        setEnabled(false);
        counting = true;
        // counting is set just above, so any existing timer is cancelled before it is replaced.
        if(timer != null && isCounting()){
            timer.cancel();
        }
        // The timer runs for totalSeconds + 1 seconds, e.g. 61000 ms for 60, ticking every
        // intervalSeconds. setTickText floors the milliseconds left, so 59400 shows as 59s.
        timer = new CountDownTimer((totalSeconds + 1) * 1000, intervalSeconds * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setTickText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The label becomes finishedText, which is empty unless setSecondText was called,
                // rather than the text the button started with.
                setText(finishedText);
                setEnabled(true);
                counting = false;
                if (finishListener != null) {
                    finishListener.onCountdownFinished();
                }
            }
        };
        timer.start();
    }

    private void setTickText(long millisUntilFinished){
        String text = String.valueOf((millisUntilFinished / 1000)) + "s";
        setText(text);
    }

    public boolean isCounting(){
        return counting;
    }

    public void cancelCountdown(){
        setEnabled(true);
        if(timer != null && isCounting()){
            timer.cancel();
        }
        counting = false;
    }

}
