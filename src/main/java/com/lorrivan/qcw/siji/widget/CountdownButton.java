/*
 * Button that disables itself for a fixed countdown, shows the remaining seconds as its text, and
 * restores its original label and enabled state when the timer ends.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountdownButton extends Button {
  private int totalSeconds = 300;
  private int intervalSeconds = 1;
  /**
   * This is declared after totalSeconds and intervalSeconds, so both are already set. The extra
   * second offsets the flooring in onTick, e.g. 299600 ms left shows 299.
   */
  private CountDownTimer timer = new CountdownTick(this, (totalSeconds + 1) * 1000, intervalSeconds * 1000);
  CharSequence originalText;
  boolean counting = false;
  
  public CountdownButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    originalText = getText();
  }
  
  public final void startCountdown() {
    setEnabled(false);
    counting = true;
    timer.start();
  }

  public final boolean isCounting() {
    return counting;
  }

  static class CountdownTick extends CountDownTimer {
    private CountdownButton btn;

    public CountdownTick(CountdownButton btn, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.btn = btn;
    }

    @Override
    public void onFinish() {
      // originalText was captured in the constructor, so any text set later is overwritten here.
      this.btn.setText(this.btn.originalText);
      this.btn.counting = false;
      this.btn.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      this.btn.setText(String.valueOf(millisUntilFinished / 1000L));
    }
  }
}
