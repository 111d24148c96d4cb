/*
 * A welcome screen with two login paths: an account login through LoginActivity, and a WeChat
 * login. The WeChat path registers a callback on the AppConfig singleton, requests authorization,
 * and sends the openId and unionId it gets back, with the device id, to ApiClient.wxLogin. A
 * successful reply saves the session and opens the home screen or the car-number screen. One
 * specific result code opens WeChat registration instead, and any other failure shows a toast. The
 * progress dialog is dismissed on every pause and resume, so doWeChatLogin shows it again before
 * calling the server.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.function.NetService;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.net.WxLoginRes;
import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.wxapi.WXEntryActivity;

public class WelcomeActivity extends BaseActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
        initData();
    }

    private void initViews() {
    }

    private void initData() {
    }

    /**
     * The zoom_in animations start once the window is attached, so they play when the screen first
     * appears rather than during layout inflation.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViewById(R.id.btn_login).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.zoom_in));
        findViewById(R.id.btn_wxlogin).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.zoom_in));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(LoginActivity.newIntent(this));
                // The welcome screen is closed after handing off to LoginActivity, so Back does
                // not return to it.
                finish();
                break;
            case R.id.btn_wxlogin:
                loginWithWeChat();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left from a login attempt when the user returns to this
        // screen.
        dismissProgress();
    }

    /**
     * Does nothing if AppConfig reports that login is not possible. The callback is registered
     * before requestLogin so that it is in place when user info arrives.
     */
    private void loginWithWeChat() {
        final AppConfig config = AppConfig.getInstance(this);
        if (config.canLogin()) {
            showProgress(R.string.waiting);
            config.setLoginCallback(new AppConfig.WxLoginCallback() {
                @Override
                public void onUserInfo(WXEntryActivity.UserInfoWrap wrap) {
                    doWeChatLogin(wrap);
                }
            });
            config.requestLogin();
        }
    }

    @Override
    protected void onPause() {
        dismissProgress();
        super.onPause();
    }

    private void doWeChatLogin(final WXEntryActivity.UserInfoWrap userInfo) {
        // Shown again because onPause or onResume may have dismissed the dialog shown before
        // requestLogin.
        showProgress(R.string.waiting);
        String devId = TextUtil.getDeviceId(this);
        ApiClient.wxLogin(userInfo.openId, userInfo.unionId, devId, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse res) {
                WelcomeActivity.this.dismissProgress();
                // Assumes that wxLogin always delivers a WxLoginRes to this callback.
                WxLoginRes wxLoginRes = (WxLoginRes) res;
                if (wxLoginRes.isSuccess()) {
                    UserSession.saveLoginInfo(wxLoginRes.carNo, wxLoginRes.headUrl, wxLoginRes.userId, wxLoginRes.telephone,
                            wxLoginRes.nickname, wxLoginRes.industry, wxLoginRes.sex, wxLoginRes.age,
                            wxLoginRes.job, wxLoginRes.company, wxLoginRes.carSeries, wxLoginRes.isFirstLogin,
                            wxLoginRes.sendMoney, wxLoginRes.sendCoupon);
                    // The NetService action is sent only when a push client id is already stored.
                    if (!TextUtils.isEmpty(UserSession.getPushClientId())) {
                        Intent intent = new Intent(WelcomeActivity.this, NetService.class);
                        intent.setAction("com.sydalix.park.siji.action.UPDATE_PUSH_CLIENTID");
                        startService(intent);
                    }
                    // Example: a carNo of "无车牌", or an empty one, opens CarNoInputActivity; any
                    // other value opens Home1Activity.
                    if (!TextUtils.isEmpty(wxLoginRes.carNo) && !wxLoginRes.carNo.equals("无车牌")) {
                        startActivity(Home1Activity.newIntent(WelcomeActivity.this));
                    } else {
                        startActivity(CarNoInputActivity.createIntent(WelcomeActivity.this));
                    }
                    finish();
                    // finish only schedules the close, so this event is still reported with this
                    // activity as its context.
                    EventReporter.onEvent(WelcomeActivity.this, "wx_binded");
                } else if (wxLoginRes.resultCode == 211102) {
                    startActivity(WxRegisterActivity.createIntent(WelcomeActivity.this, userInfo.nickName, userInfo.headImgUrl, userInfo.openId, userInfo.unionId));
                    EventReporter.onEvent(WelcomeActivity.this, "wx_unbind");
                    finish();
                } else {
                    App.showToast(wxLoginRes.getLocalMessage());
                }
            }
        });
    }

    public static Intent createIntent(Activity ctx) {
        return new Intent(ctx, WelcomeActivity.class);
    }
}
