package com.lorrivan.qcw.siji.net.api;

import android.content.Context;

import com.sydalix.park.siji.data.UserSession;

/**
 * 账户请求: 主版本的会话和接口 (UserSession, ApiClient)
 */
public class LoginApi {

    public LoginApi(Context context) {
    }

    /** 退出登录: 清除会话 */
    public void logout() {
        UserSession.clearLoginInfo();
    }
}
