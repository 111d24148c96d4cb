package com.lorrivan.qcw.siji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.function.AppDirectories;
import com.sydalix.park.siji.net.WxShareSuccessReq;
import com.sydalix.park.siji.text.FileUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信回调页面: 收到微信的授权(登录)、分享和支付结果.
 * 授权成功后用code向微信开放平台换取openid/unionid和用户信息, 头像下载到本地, 交给登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 微信用户信息, headImgUrl是下载到本地的头像文件路径(下载失败为空)
     */
    public static class UserInfoWrap {
        public String openId;
        public String unionId;
        public String nickName;
        public String headImgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the WeChat API does not recognise the intent, the activity closes straight away.
        if (!AppConfig.getInstance(this).getWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest callback.
        setIntent(intent);
        if (!AppConfig.getInstance(this).getWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A successful login moves on to loadUserInfo, which finishes the activity itself. The
        // return skips the finish at the end.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loadUserInfo(((SendAuth.Resp) resp).code);
                return;
            }
            // The user cancelling login is silent; any other error shows a toast.
            if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                App.showToast("微信登录失败");
            }
        } else if (resp instanceof PayResp) {
            // Maps WeChat's result to 1 for paid, -1 for cancelled and 2 for any other error, and
            // passes that to AppConfig.onPayResult.
            int code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = 1;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = -1;
            } else {
                code = 2;
            }
            AppConfig.getInstance(this).onPayResult(code);
        } else if (resp instanceof SendMessageToWX.Resp && App.getInstance().giftSharePending) {
            // 微信转赠的停车券分享出去了: 确认转赠(gid 是 Home1/TicketInfo 转赠时记下的)
            App.getInstance().giftSharePending = false;
            // The pending flag is cleared first, even when the share failed, so later share
            // answers are not taken as gift shares. Only a successful share confirms the gift.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WxShareSuccessReq req = new WxShareSuccessReq();
                req.gid = App.getInstance().giftId;
                // The confirmation is sent without a callback, so its result is not checked here.
                RequestHelper.request(req, (ResponseCallback) null);
            }
        }
        finish();
    }

    private void loadUserInfo(final String code) {
        // The two WeChat requests and the avatar download run on a background thread, since
        // Android does not allow network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserInfoWrap wrap = requestUserInfo(code);
                // The result is handed back on the UI thread. A null result, from any failure,
                // shows the login-failed toast, and the activity closes either way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wrap != null) {
                            AppConfig.getInstance(WXEntryActivity.this).onUserInfo(wrap);
                        } else {
                            App.showToast("微信登录失败");
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * code换access_token和openid, 再取用户信息
     */
    private UserInfoWrap requestUserInfo(String code) {
        try {
            // First call: exchanges the one-time code for an access token and openid.
            JSONObject token = getJson(UrlConfig.wxApiUrl + "/sns/oauth2/access_token?appid=" + AppConfig.WX_APP_ID
                    + "&secret=" + AppConfig.WX_APP_SECRET + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&grant_type=authorization_code");
            String accessToken = token.optString("access_token");
            String openId = token.optString("openid");
            // Without both a token and an openid the user info cannot be asked for, so the login
            // fails.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                return null;
            }
            JSONObject user = getJson(UrlConfig.wxApiUrl + "/sns/userinfo?access_token="
                    + URLEncoder.encode(accessToken, "UTF-8") + "&openid=" + URLEncoder.encode(openId, "UTF-8"));
            // A reply carrying errcode is treated as a failed login.
            if (user.has("errcode")) {
                return null;
            }
            UserInfoWrap wrap = new UserInfoWrap();
            wrap.openId = openId;
            // Prefers the unionid from the user info and falls back to the one in the token reply,
            // or an empty string when neither has one.
            wrap.unionId = user.optString("unionid", token.optString("unionid"));
            wrap.nickName = user.optString("nickname");
            wrap.headImgUrl = "";
            String headImgUrl = user.optString("headimgurl");
            if (!TextUtils.isEmpty(headImgUrl)) {
                // A timestamped name gives each login its own file in the images directory.
                String path = AppDirectories.getInstance().getImagesDir() + "/wx_head_" + System.currentTimeMillis() + ".jpg";
                FileUtil.downloadFile(headImgUrl, path);
                // Whether the download worked is judged only by the file existing; otherwise
                // headImgUrl stays empty.
                if (new File(path).exists()) {
                    wrap.headImgUrl = path;
                }
            }
            return wrap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject getJson(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each WeChat call gives up after 8 seconds to connect and 8 seconds to read.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        InputStream inputStream = null;
        try {
            // getInputStream throws for HTTP error statuses, so an error reply ends in the
            // caller's catch.
            inputStream = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int readBytes;
            while ((readBytes = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, readBytes);
            }
            // The whole body is buffered, decoded as UTF-8 and parsed as one JSON object.
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            // The stream is closed and the connection released even when reading or parsing fails.
            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        }
    }
}
