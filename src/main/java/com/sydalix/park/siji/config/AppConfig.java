/*
 * Keeps one process-wide wrapper around the WeChat SDK's IWXAPI and holds the callbacks for login
 * and payment results, which arrive asynchronously. A screen first sets its callback with
 * setLoginCallback or setPayResultListener, then starts the action with requestLogin or
 * sendPayRequest. The result later reaches onUserInfo or onPayResult, which forward it to the
 * callback set most recently, or drop it when none is set.
 */
package com.sydalix.park.siji.config;

import android.content.Context;
import android.text.TextUtils;

import com.lorrivan.qcw.siji.wxapi.WXEntryActivity;
import com.sydalix.park.siji.App;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信(登录、分享、支付)的配置和入口, 以及支付结果的回调
 */
public class AppConfig {

    /** 微信开放平台的AppID和AppSecret */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * 微信登录拿到用户信息
     */
    public interface WxLoginCallback {
        void onUserInfo(WXEntryActivity.UserInfoWrap wrap);
    }

    /**
     * 支付结果: 1 成功, 2 失败, -1 取消
     */
    public interface PayResultListener {
        void onPayResult(int code);
    }

    private static AppConfig instance;

    private IWXAPI wxApi;
    private WxLoginCallback loginCallback;
    private PayResultListener payResultListener;

    /**
     * Created and registered once here, so every later sendReq, through this class or getWXAPI,
     * uses the same registered instance.
     */
    private AppConfig(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * Synchronized so two threads asking at the same moment cannot build two instances; only the
     * application context is kept, so the singleton never holds on to an Activity.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    public IWXAPI getWXAPI() {
        return wxApi;
    }

    // ----------------------------------------------------------------------------
    // 登录

    /**
     * 能否用微信登录(未安装微信时提示)
     */
    public boolean canLogin() {
        if (!wxApi.isWXAppInstalled()) {
            App.showToast("亲，请安装微信");
            return false;
        }
        return true;
    }

    /**
     * Only one login callback is held: a later call replaces the earlier one, and delivering a
     * result in onUserInfo does not clear it.
     */
    public void setLoginCallback(WxLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 打开微信请求授权, 结果由WXEntryActivity收到
     */
    public void requestLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, and the state string comes back
        // with the authorization result.
        req.scope = "snsapi_userinfo";
        req.state = "siji_login";
        wxApi.sendReq(req);
    }

    /**
     * WXEntryActivity取到用户信息后交给登录回调
     */
    public void onUserInfo(WXEntryActivity.UserInfoWrap wrap) {
        if (loginCallback != null) {
            loginCallback.onUserInfo(wrap);
        }
    }

    // ----------------------------------------------------------------------------
    // 分享

    /**
     * 能否分享给微信好友(未安装微信时提示)
     */
    public boolean canShareToWeixin() {
        if (!wxApi.isWXAppInstalled()) {
            App.showToast("亲，请安装微信");
            return false;
        }
        return true;
    }

    // ----------------------------------------------------------------------------
    // 支付

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    /**
     * 微信支付的结果(WXEntryActivity收到)交给支付结果回调
     */
    public void onPayResult(int code) {
        // With no listener set, the result is dropped silently; the listener stays set after
        // delivery.
        if (payResultListener != null) {
            payResultListener.onPayResult(code);
        }
    }

    public boolean isWechatConfigured() {
        return !TextUtils.isEmpty(WX_APP_ID);
    }

    /**
     * Sets sign on the given request and returns that same object.
     */
    public PayReq signAndBuild(PayReq req, String sign) {
        req.sign = sign;
        return req;
    }

    /**
     * 打开微信支付, 微信未安装时返回false
     */
    public boolean sendPayRequest(PayReq req) {
        return wxApi.sendReq(req);
    }
}
