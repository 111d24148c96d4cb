/*
 * Guards features that need a login. checkPermission reports whether UserSession has a logged-in
 * user. requestLogin attaches a one-shot lifecycle listener to the Application, then opens
 * LoginActivity; the listener acts when the calling activity returns to the foreground.
 */
package com.sydalix.park.siji.data;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.module.main.LoginActivity;

/**
 * 需要登录的功能入口: 未登录时先打开登录页, 登录成功回到原页面后继续
 */
public class LoginGate {

    public interface LoginCallback {
        void onLoginSuccess();
    }

    /** 功能是否可用 (已登录) */
    public static boolean checkPermission(String feature) {
        return UserSession.isLoggedIn();
    }

    /** 打开登录页, 登录成功后回到 activity 时回调 */
    public static void requestLogin(final Activity activity, final LoginCallback callback) {
        final Application app = App.getInstance();
        // Registered before startActivity, so the listener is already in place when the caller
        // resumes after the login screen closes.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    // Removed on the first resume of that exact activity, so the callback runs at
                    // most once, and only if a login happened; a cancelled login ends silently,
                    // and resumes of other activities, LoginActivity included, are ignored.
                    app.unregisterActivityLifecycleCallbacks(this);
                    if (UserSession.isLoggedIn()) {
                        callback.onLoginSuccess();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // If the caller is destroyed before it resumes, the listener is dropped
                    // without calling back.
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.startActivity(LoginActivity.newIntent(activity));
    }
}
