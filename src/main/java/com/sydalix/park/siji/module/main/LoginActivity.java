/*
 * Signs a user in with a mobile number and a one-time code that arrives by text message or voice
 * call. onCreate registers an SMS content observer that posts incoming messages to the handler.
 * The handler copies the number that TextUtil.extractLongNumber finds in the message body into the
 * code field. The code buttons check the number, request a code through ApiClient and start a
 * 30-second countdown; the voice button is shown once the text countdown ends. A successful login
 * stores the session, may ask NetService to update the push client id, then opens plate entry or
 * the home screen; smsSendTime links the click and back handlers for timing events.
 */
package com.sydalix.park.siji.module.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.libs.sms.SmsObserver;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.function.NetService;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.net.GetSmsVoiceRes;
import com.sydalix.park.siji.net.LoginGetSmsRes;
import com.sydalix.park.siji.net.LoginRes;
import com.sydalix.park.siji.text.PhoneUtils;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.CountdownButton;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.VoiceConfirmDialog;
import com.lorrivan.qcw.siji.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileEdit;
    private EditText smsCodeEdit;
    private CountdownButton smsButton;
    private CountdownButton voiceButton;
    private SmsObserver smsObserver;
    /**
     * Time in milliseconds of the last text-code tap. It stays 0 until the first tap, and
     * onBackPressed uses that 0 to skip the cancel events.
     */
    private long smsSendTime;
    private VoiceConfirmDialog voiceTipDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    SmsObserver.SmsMessage message = (SmsObserver.SmsMessage) msg.obj;
                    String content = message.body;
                    String digit = TextUtil.extractLongNumber(content);
                    smsCodeEdit.setText(digit);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handler field is set before onCreate runs, so the observer always gets a live
        // handler. notifyForDescendants is true so that changes to child URIs of the SMS URI also
        // reach it; onDestroy unregisters it.
        smsObserver = new SmsObserver(this, handler);
        getContentResolver().registerContentObserver(
                smsObserver.getSmsUri(), true, smsObserver);
        // initViews must run first because fillSavedMobile writes into mobileEdit, which initViews
        // assigns.
        initViews();
        fillSavedMobile();
    }

    private void initViews() {
        HeaderBar.create(this).findViewById(R.id.btn_header_back).setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        smsButton = (CountdownButton) findViewById(R.id.btn_get_sms);
        // voiceButton is assigned a few lines later. That is fine because this callback only fires
        // after a countdown has run.
        smsButton.setCountListener(new CountdownButton.OnCountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                voiceButton.setVisibility(View.VISIBLE);
            }
        });
        voiceButton = (CountdownButton) findViewById(R.id.btn_voice);
        smsCodeEdit = (EditText) findViewById(R.id.et_sms_code);
        smsButton.setTotalSeconds(30);
        voiceButton.setTotalSeconds(30);
        smsButton.setSecondText("重发短信");
        voiceButton.setSecondText("未收到?");
    }

    private void fillSavedMobile() {
        String mobile = UserSession.getMobile();
        // Leaves the field as the layout set it when no mobile number is stored.
        if (!TextUtils.isEmpty(mobile)) mobileEdit.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms:
                if (checkMobile()) {
                    // The time is recorded before the request, so a failed request still counts as
                    // a send for the duration events.
                    smsSendTime = System.currentTimeMillis();
                    sendSmsCode();
                }
                break;
            case R.id.btn_voice:
                if (checkMobile()) sendVoiceCode();
                break;
            case R.id.btn_login:
                // Reported before input validation, so every login tap logs a duration, including
                // taps where no code was ever requested and smsSendTime is still 0.
                EventReporter.onEventDuration(this, smsSendTime, "sms_code_dur");
                if (checkLoginInput()) login();
                break;
            case R.id.tv_service_agreement:
                startActivity(RechargeActivity.createIntent(this,
                        UrlConfig.baseUrl + UrlConfig.registerProtocolPath, "软件许可及服务协议"));
                break;
            case R.id.btn_header_back:
                onBackPressed();
                break;
        }
    }

    private void sendVoiceCode() {
        final String mobile = mobileEdit.getText().toString();
        showProgress(R.string.waiting);
        ApiClient.getSmsVoice(mobile, 4L, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                // Every reply closes the progress dialog first, whether it succeeded or failed.
                dismissProgress();
                GetSmsVoiceRes res = (GetSmsVoiceRes) response;
                if (res.isSuccess()) {
                    voiceButton.startCountdown();
                    showVoiceTip();
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    private void showVoiceTip() {
        // Created on first use and reused for later voice requests.
        if (voiceTipDialog == null) {
            voiceTipDialog = new VoiceConfirmDialog(this);
        }
        voiceTipDialog.show();
    }

    /**
     * The empty check comes first so that a blank field gets its own prompt instead of the
     * invalid-format one. The value is trimmed only for this check.
     */
    private boolean checkMobile() {
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            App.showToast("请输入手机号");
            return false;
        } else if (!PhoneUtils.isValidMobile(mobile)) {
            App.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    private boolean checkLoginInput() {
        // Short-circuits, so an invalid mobile number shows only its own toast and the code field
        // is not checked.
        if (!checkMobile()) return false;

        String code = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            App.showToast("请输入验证码");
            return false;
        }
        return true;
    }

    private void sendSmsCode() {
        final String mobile = mobileEdit.getText().toString();
        showProgress(R.string.waiting);
        ApiClient.loginGetSms(mobile, 4L, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                LoginGetSmsRes res = (LoginGetSmsRes) response;
                if (res.isSuccess()) {
                    smsButton.startCountdown();
                    App.showToast("已下发短信到" + mobile + "，请注意查收");
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    private void login() {
        showProgress(R.string.waiting);
        final String mobile = mobileEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        // The device id is sent as the device token.
        String deviceToken = TextUtil.getDeviceId(this);
        ApiClient.login(mobile, smsCode, null, deviceToken,
                new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        dismissProgress();
                        LoginRes res = (LoginRes) response;
                        if (res.isSuccess()) {
                            UserSession
                                    .saveLoginInfo(res.carNo, res.headUrl, res.userId, mobile, res.nickname, res.industry,
                                            res.sex, res.age, res.job, res.company, res.carSeries,
                                    res.isFirstLogin,res.sendMoney,res.sendCoupon);
                            // NetService is started only when a push client id is already stored.
                            if (!TextUtils.isEmpty(UserSession.getPushClientId())) {
                                Intent intent = new Intent(LoginActivity.this, NetService.class);
                                intent.setAction("com.sydalix.park.siji.action.UPDATE_PUSH_CLIENTID");
                                startService(intent);
                            }
                            // An empty plate or the placeholder text 无车牌 sends the user to plate
                            // entry first.
                            if (TextUtils.isEmpty(res.carNo) || res.carNo.equals("无车牌")) {
                                startActivity(CarNoInputActivity.createIntent(LoginActivity.this));
                            } else {
                                startActivity(Home1Activity.newIntent(LoginActivity.this));
                            }
                            // Finishing the activity keeps the login screen out of the back stack
                            // once the next screen is open.
                            finish();
                        } else {
                            App.showToast(res.getLocalMessage());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any progress dialog still left open from before the activity was paused.
        dismissProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // smsButton can still be null if destruction happens before initViews has run.
        if (smsButton != null) smsButton.cancelCountdown();
        getContentResolver().unregisterContentObserver(smsObserver);
        // Drops any queued SMS messages so that none write to smsCodeEdit after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Goes back to the welcome screen and finishes. The cancel count and duration are reported
        // only if a text code was requested.
        super.onBackPressed();
        startActivity(WelcomeActivity.createIntent(this));
        if (smsSendTime != 0) {
            EventReporter.onEvent(this, "sms_code_cancel_count");
            EventReporter.onEventDuration(this, smsSendTime, "sms_code_cancel_dur");
        }
        finish();
    }

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class);
    }
}
