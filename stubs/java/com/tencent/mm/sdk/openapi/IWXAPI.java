// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (SDK not served). See WXAPIFactory for how
// the stand-in behaves (WeChat not installed unless a test says so).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
