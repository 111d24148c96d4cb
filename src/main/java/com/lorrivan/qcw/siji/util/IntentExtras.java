package com.lorrivan.qcw.siji.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * 界面之间传递的参数
 */
public class IntentExtras {

    public static void putExtra(Intent intent, String key, Serializable value) {
        intent.putExtra(key, value);
    }

    public static Object getExtra(Activity activity, String key) {
        return activity.getIntent().getSerializableExtra(key);
    }
}
