/*
 * Puts and reads Serializable intent extras, with the option of using the object's fully qualified
 * class name as the key.
 */
package com.lorrivan.qcw.siji.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * 界面之间传递的参数
 */
public class IntentExtras {

    public static void put(Intent intent, String key, Serializable value) {
        intent.putExtra(key, value);
    }

    public static Object get(Activity activity, String key) {
        return get(activity.getIntent(), key);
    }

    public static Object get(Intent intent, String key) {
        return intent.getSerializableExtra(key);
    }

    /** 传递一个对象, 以它的类名为键 */
    public static void putObject(Intent intent, Serializable object) {
        // The key comes from the runtime class. A subclass instance is therefore stored under the
        // subclass name, and getActivityObject must be given that exact class to find it.
        put(intent, object.getClass().getName(), object);
    }

    public static Object getActivityObject(Activity activity, Class type) {
        // Returns null when the activity's intent has no extra under that class name.
        return get(activity, type.getName());
    }
}
