/*
 * Answers two foreground questions: whether a given Activity class is on top of the app's own
 * activity stack, and whether the process runs in the foreground.
 */
package com.sydalix.park.siji.text;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.sydalix.park.siji.App;

import java.util.List;

/**
 * 应用和界面的前后台状态
 */
public class ActivityStackUtil {

    /**
     * 应用的界面栈顶是否是这个Activity
     */
    public static boolean isActivityOnTop(Context context, String className) {
        List<Activity> activityStack = App.getInstance().activityStack;
        if (activityStack.isEmpty()) {
            return false;
        }
        // The last element of the stack counts as the top. It is compared by its fully qualified
        // class name, and a null entry yields false.
        Activity top = activityStack.get(activityStack.size() - 1);
        return top != null && top.getClass().getName().equals(className);
    }

    /**
     * 应用进程是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills info for this process. Only IMPORTANCE_FOREGROUND counts, so a
        // process that is merely visible returns false.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
