/*
 * ToggleButton whose on and off labels are emptied, so only its background or drawables show the
 * state.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToggleImage extends ToggleButton {

  public ToggleImage(Context context) {
    super(context);
    clearText();
  }

  public ToggleImage(Context context, AttributeSet attrs) {
    super(context, attrs);
    clearText();
  }
  
  /**
   * 清除文本。
   */
  private void clearText() {
    setTextOn("");
    setTextOff("");
  }
}
