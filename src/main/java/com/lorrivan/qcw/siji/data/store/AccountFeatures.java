/*
 * Reports whether a user is logged in by checking the user id that UserSession stores. It also
 * resets the App singleton's loggedIn flag to false for the current run.
 */
package com.lorrivan.qcw.siji.data.store;

import android.content.Context;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.UserSession;

/**
 * 账户状态: 主版本的会话(UserSession)
 */
public class AccountFeatures {

    public static boolean isLoggedIn(Context context) {
        return UserSession.isLoggedIn();
    }

    /** 启动时: 本次运行还未登录, 直到保存的账户自动登录成功 (App.loggedIn) */
    public static void reset(Context context) {
        App.getInstance().loggedIn = false;
    }
}
