/*
 * Registers the app id with the WeChat SDK whenever any broadcast reaches this receiver; the
 * intent's action is not checked.
 */
package com.sydalix.park.siji.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXRegisterReceiver extends BroadcastReceiver {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The API is created without an app id; registerApp supplies it next.
        IWXAPI api = WXAPIFactory.createWXAPI(context,null);
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }
}
