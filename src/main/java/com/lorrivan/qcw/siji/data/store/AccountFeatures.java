package com.lorrivan.qcw.siji.data.store;

import android.content.Context;

import com.sydalix.park.siji.data.UserSession;

/**
 * 账户状态: 主版本的会话(UserSession)
 */
public class AccountFeatures {

    public static boolean isLoggedIn(Context context) {
        return UserSession.isLoggedIn();
    }
}
