package com.sydalix.park.siji.text;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets an activity window to show the soft keyboard and resize its layout to make room for it.
 */
public class ActivityUtil {
    public static void setSoftInputAdjustResize(Activity activity){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
