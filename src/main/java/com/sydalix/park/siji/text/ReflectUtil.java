package com.sydalix.park.siji.text;

import com.android.libs.util.Logger;

/**
 * Creates objects by reflection through their public no-argument constructor.
 */
public class ReflectUtil {

    private static final String TAG = ReflectUtil.class.getSimpleName();

    /**
     * Returns null and logs the error when instantiation fails, for example for an abstract class
     * or one without an accessible no-argument constructor.
     */
    public static <T> T newInstance(Class<T> clazz) {
        T result = null;
        try {
            result = clazz.newInstance();
        } catch (Exception exception) {
            Logger.errorWithMessage(TAG, "newInstance error", exception);
        }
        return result;
    }
}
