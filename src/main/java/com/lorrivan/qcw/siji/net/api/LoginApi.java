/*
 * Wraps account actions over UserSession and ApiClient. Logout clears the stored session. Login
 * calls ApiClient.login, stores the returned session and, when the account's plate differs from
 * the one entered, chains an addCar call before answering the caller once. getLastUser and getCar
 * rebuild small UserInfo and CarInfo objects from the stored session only, without a network call.
 */
package com.lorrivan.qcw.siji.net.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorrivan.qcw.siji.store.entity.CarInfo;
import com.lorrivan.qcw.siji.store.entity.UserInfo;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.LoginRes;
import com.sydalix.park.siji.text.TextUtil;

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

    /** 登录短信验证码 (主版本的登录验证码) */
    public void requestSmsCode(Activity activity, String mobile, ResponseCallback callback) {
        ApiClient.loginGetSms(mobile, 4L, callback);
    }

    /**
     * 手机号和验证码登录, 会话存入主版本的 UserSession; 登录的用户还没有这个车牌时添加它(没有默认车牌时它成为默认车牌).
     * 应答是登录的应答, 添加车牌失败时是添加车牌的应答
     */
    public void login(Activity activity, final String mobile, String smsCode, final String carNo, final ResponseCallback callback) {
        // Two asynchronous steps, login then possibly addCar. The caller's callback is invoked
        // exactly once on each path.
        ApiClient.login(mobile, smsCode, carNo, TextUtil.getDeviceId(activity), new ResponseCallback() {
            @Override
            public void onResponse(final BaseResponse response) {
                // Assumes ApiClient.login answers with a LoginRes. A failed login is passed on
                // unchanged and nothing is stored.
                final LoginRes res = (LoginRes) response;
                if (!res.isSuccess()) {
                    callback.onResponse(res);
                    return;
                }
                // The session is saved before any car is added, so the user stays logged in even
                // if adding the plate later fails.
                UserSession.saveLoginInfo(res.carNo, res.headUrl, res.userId, mobile, res.nickname, res.industry, res.sex,
                        res.age, res.job, res.company, res.carSeries, res.isFirstLogin, res.sendMoney, res.sendCoupon);
                // The account already has this plate as its own, so no add call is made.
                if (carNo.equals(res.carNo)) {
                    callback.onResponse(res);
                    return;
                }
                ApiClient.addCar(res.userId, carNo, new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse added) {
                        // The new plate becomes the default only if the account had none: an empty
                        // carNo or the "无车牌" placeholder. Otherwise the existing default is kept.
                        if (added.isSuccess() && (TextUtils.isEmpty(res.carNo) || res.carNo.equals("无车牌"))) {
                            UserSession.setDefaultCarNo(carNo);
                        }
                        // On success the caller gets the login response, whose carNo is still the
                        // account's previous plate. On failure it gets the addCar response.
                        callback.onResponse(added.isSuccess() ? res : added);
                    }
                });
            }
        });
    }

    /** 上次登录的用户, 没有时为 null */
    public UserInfo getLastUser() {
        // An empty stored mobile means no one has logged in, or the session was cleared.
        if (TextUtils.isEmpty(UserSession.getMobile())) {
            return null;
        }
        UserInfo user = new UserInfo();
        // Only id and mobile are filled; the other UserInfo fields keep their defaults.
        user.id = UserSession.getUserId();
        user.mobile = UserSession.getMobile();
        return user;
    }

    /** 用户的默认车牌, 没有时为 null */
    public CarInfo getCar(long userId) {
        String carNo = UserSession.getDefaultCarNo();
        // Returns null for any user other than the stored one, and when the stored default plate
        // is empty or the "无车牌" placeholder.
        if (userId != UserSession.getUserId() || TextUtils.isEmpty(carNo) || carNo.equals("无车牌")) {
            return null;
        }
        CarInfo car = new CarInfo();
        car.carNo = carNo;
        return car;
    }
}
