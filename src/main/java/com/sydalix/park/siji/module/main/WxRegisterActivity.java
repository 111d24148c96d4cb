/*
 * Completes sign-up for a user who arrives with WeChat identity data by checking a phone number
 * through an SMS or voice code and registering it against the open and union ids. It may then
 * upload a local avatar file before opening the home or plate-entry screen. A content observer
 * registered in onCreate and removed in onDestroy passes incoming SMS to the handler, which fills
 * in the code. Registration chains callbacks: registerWx saves the session and stores carNo, and
 * uploadAvatar may fetch the upload host first. uploadAvatarFile then sends the file, and
 * commitAvatar records the URL and navigates using the carNo saved earlier.
 */
package com.sydalix.park.siji.module.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.libs.sms.SmsObserver;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.UploadResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.base.UploadCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.NetService;
import com.sydalix.park.siji.net.GetHostRes;
import com.sydalix.park.siji.net.GetSmsVoiceRes;
import com.sydalix.park.siji.net.LoginGetSmsRes;
import com.sydalix.park.siji.net.UploadUserHeadFileRes;
import com.sydalix.park.siji.net.UploadUserHeadUrlRes;
import com.sydalix.park.siji.net.WxRegisterRes;
import com.sydalix.park.siji.text.PhoneUtils;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.CountdownButton;
import com.sydalix.park.siji.widget.RoundImageView;
import com.sydalix.park.siji.widget.VoiceConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.File;

public class WxRegisterActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView avatarView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private CountdownButton smsButton;
    private CountdownButton voiceButton;
    private VoiceConfirmDialog voiceTipDialog;

    /**
     * Identity fields read from the launching intent in initData; headUrl is treated as a local
     * file path, both for the preview and as the upload source.
     */
    private String openId;
    private String unionId;
    private String headUrl;
    private String carNo;
    private SmsObserver smsObserver;

    /**
     * Messages with what 1 carry an SmsObserver.SmsMessage, and the number
     * TextUtil.extractLongNumber takes from its body is written into the code field so the user
     * need not type it; other what values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SmsObserver.SmsMessage sms = (SmsObserver.SmsMessage) msg.obj;
                    String code = TextUtil.extractLongNumber(sms.body);
                    codeEdit.setText(code);
                    break;
            }
        }
    };

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static Intent createIntent(Context context, String nickName, String headUrl,
                                      String openId, String unionId) {
        Intent intent = new Intent(context, WxRegisterActivity.class);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("head_url", headUrl);
        intent.putExtra("open_id", openId);
        intent.putExtra("union_id", unionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_register);
        smsObserver = new SmsObserver(this, handler);
        // Registered with notifyForDescendants set to true so changes under the SMS URI also
        // notify, and unregistered in onDestroy so callbacks stop once the activity is gone.
        getContentResolver().registerContentObserver(smsObserver.getSmsUri(), true, smsObserver);

        initViews();
        initData();
    }

    private void initData() {
        String nickname = getIntent().getStringExtra("nick_name");
        headUrl = getIntent().getStringExtra("head_url");
        openId = getIntent().getStringExtra("open_id");
        unionId = getIntent().getStringExtra("union_id");

        TextView nicknameText = (TextView) findViewById(R.id.tv_nick_name);
        nicknameText.setText(nickname);
        ImageLoader.getInstance().displayImage("file://" + headUrl, avatarView);
    }

    private void initViews() {
        avatarView = (RoundImageView) findViewById(R.id.img_user_head);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        smsButton = (CountdownButton) findViewById(R.id.btn_get_sms);
        // The voice-code button becomes visible only after the SMS countdown ends, offering
        // another way to get the code when no text arrives.
        smsButton.setCountListener(new CountdownButton.OnCountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                voiceButton.setVisibility(View.VISIBLE);
            }
        });
        // Both buttons get a 30-second countdown, which starts only after the server accepts a
        // request.
        smsButton.setTotalSeconds(30);
        voiceButton = (CountdownButton) findViewById(R.id.btn_get_voice);
        voiceButton.setTotalSeconds(30);
        smsButton.setSecondText("重发短信");
        voiceButton.setSecondText("未收到?");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_get_sms:
                // validatePhone shows its own toast, so an invalid number simply stops here.
                if (validatePhone())
                    sendSmsCode();
                break;

            case R.id.btn_login:
                if (validateForm()) {
                    // Whether headUrl is empty decides later whether an avatar upload follows
                    // registration.
                    registerWx(headUrl);
                }
                break;

            case R.id.iv_home_back:
                // Back leaves the sign-up flow and returns to WelcomeActivity.
                startActivity(WelcomeActivity.createIntent(this));
                finish();
                break;

            case R.id.btn_get_voice:
                if (validatePhone())
                    sendVoiceCode();
                break;
        }
    }

    /**
     * Returns true only for a non-empty trimmed number that PhoneUtils.isValidMobile accepts, and
     * each failure shows its own message.
     */
    private boolean validatePhone() {
        String phone = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            App.showToast("请输入手机号");
        } else if (!PhoneUtils.isValidMobile(phone)) {
            App.showToast("请输入正确的手机号");
        } else {
            return true;
        }
        return false;
    }

    /**
     * The phone is checked first, so an invalid phone shows only the phone message; the code is
     * checked only for being non-empty.
     */
    private boolean validateForm() {
        if (validatePhone()) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                App.showToast("请输入验证码");
            } else {
                return true;
            }
        }
        return false;
    }

    private void sendVoiceCode() {
        final String phone = phoneEdit.getText().toString();

        showProgress(R.string.waiting);
        ApiClient.getSmsVoice(phone, 7L, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                // The progress dialog is dismissed in the callback on both success and failure.
                dismissProgress();
                GetSmsVoiceRes res = (GetSmsVoiceRes) response;
                if (res.isSuccess()) {
                    // The countdown starts only when the server reports success, so a failed
                    // request leaves the button usable.
                    voiceButton.startCountdown();
                    showVoiceTip();
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    private void showVoiceTip() {
        if (voiceTipDialog == null) {
            voiceTipDialog = new VoiceConfirmDialog(this);
        }
        voiceTipDialog.show();
    }

    private void sendSmsCode() {
        final String phone = phoneEdit.getText().toString();

        showProgress(R.string.waiting);
        ApiClient.loginGetSms(phone, 7L, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                LoginGetSmsRes res = (LoginGetSmsRes) response;
                if (res.isSuccess()) {
                    smsButton.startCountdown();
                    App.showToast("已下发短信到" + phone + "，请注意查收");
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    /**
     * On success the returned profile is saved into UserSession together with the entered phone,
     * and carNo is kept for commitAvatar. With no avatar path the screen navigates at once;
     * otherwise navigation waits for the upload chain. The push-client update service starts in
     * both cases whenever a client id is stored, right after the upload is started rather than
     * after it finishes.
     */
    private void registerWx(final String avatarPath) {
        showProgress(R.string.waiting);

        final String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        ApiClient.wxRegister(openId, phone, code, unionId, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                final WxRegisterRes res = (WxRegisterRes) response;
                if (res.isSuccess()) {
                    UserSession.saveLoginInfo(res.carNo, res.headUrl, res.userId, phone, res.nickname,
                            res.industry, res.sex, res.age, res.job, res.company, res.carSeries,
                            res.isFirstLogin, res.sendMoney, res.sendCoupon);
                    carNo = res.carNo;

                    if(TextUtils.isEmpty(avatarPath)) {
                        // A present plate other than the literal 无车牌 value opens the home screen,
                        // while an empty plate or that literal opens plate entry.
                        if (!TextUtils.isEmpty(res.carNo) && !res.carNo.equals("无车牌")) {
                            startActivity(Home1Activity.newIntent(WxRegisterActivity.this));
                        } else {
                            startActivity(CarNoInputActivity.createIntent(WxRegisterActivity.this));
                        }
                        finish();
                    } else {
                        uploadAvatar(avatarPath);
                    }

                    if (!TextUtils.isEmpty(UserSession.getPushClientId())) {
                        Intent intent = new Intent(WxRegisterActivity.this, NetService.class);
                        intent.setAction("com.sydalix.park.siji.action.UPDATE_PUSH_CLIENTID");
                        startService(intent);
                    }
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    private void uploadAvatar(final String path) {
        // The upload host is cached in UserSession and fetched with getHost("upload") only when
        // empty. If that lookup fails, a toast is shown and neither upload nor navigation happens,
        // so the user stays here although already registered.
        if (TextUtils.isEmpty(UserSession.getUploadHost())) {
            ApiClient.getHost("upload", new ResponseCallback() {
                @Override
                public void onResponse(BaseResponse response) {
                    GetHostRes res = (GetHostRes) response;
                    if (res.isSuccess()) {
                        UserSession.setUploadHost(res.ipUrl);
                        uploadAvatarFile(path);
                    } else {
                        App.showToast(res.getLocalMessage());
                    }
                }
            });
        } else {
            uploadAvatarFile(path);
        }
    }

    private void uploadAvatarFile(String path) {
        final File file = new File(path);
        showProgress(R.string.processing);
        ApiClient.uploadUserHeadFile(UserSession.getUserId(), file, new UploadCallback() {
            @Override
            public void onResponse(UploadResponse response) {
                dismissProgress();
                // The local file is deleted once the upload returns, whether or not it succeeded.
                file.delete();

                UploadUserHeadFileRes res = (UploadUserHeadFileRes) response;
                if (res.isSuccess()) {
                    // The server returns the stored image URL in content, and commitAvatar then
                    // attaches it to the user.
                    final String avatarUrl = res.content;
                    commitAvatar(avatarUrl);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    private void commitAvatar(final String avatarUrl) {
        showProgress(R.string.processing);
        ApiClient.uploadUserHeadUrl(UserSession.getUserId(), avatarUrl, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                UploadUserHeadUrlRes res = (UploadUserHeadUrlRes) response;
                if (res.isSuccess()) {
                    // The session's head URL changes only after the server accepts it; carNo was
                    // set by registerWx's callback, which runs before this chain starts.
                    UserSession.setHeadUrl(avatarUrl);

                    if (!TextUtils.isEmpty(carNo) && !carNo.equals("无车牌")) {
                        startActivity(Home1Activity.newIntent(WxRegisterActivity.this));
                    } else {
                        startActivity(CarNoInputActivity.createIntent(WxRegisterActivity.this));
                    }
                    finish();
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }
}
