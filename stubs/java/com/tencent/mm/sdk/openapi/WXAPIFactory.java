// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (SDK not served).
// WeChat is NOT installed unless a test says so with WXAPIFactory.setInstalledForTest(true). Then:
// - isWXAppInstalled()/isWXAppSupportAPI() answer the switch; registerApp() and sendReq() return false when not
//   installed; getWXAppSupportAPI() is 0 when not installed.
// - sendReq() when installed returns true and keeps the request (getLastRequestForTest()); nothing answers by itself:
//   a login answer reaches WXEntryActivity as the intent WeChat would send, built by the test with
//   SendAuth.Resp.toBundle(); a PayReq never pays.
// - handleIntent() reads such an intent (SendAuth/SendMessageToWX/Pay answers) and calls handler.onResp().
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static volatile boolean installed;

	private static volatile BaseReq lastRequest;

	private static volatile String registeredAppId;

	/** Installs (or removes) WeChat afresh: no request sent to it yet. */
	public static void setInstalledForTest(boolean wechatInstalled) {
		installed = wechatInstalled;
		lastRequest = null;
	}

	/** The last request sent to the (installed) WeChat, or null. */
	public static BaseReq getLastRequestForTest() {
		return lastRequest;
	}

	/** The app id last registered with the (installed) WeChat, or null; a test's call may clear it. */
	public static String getRegisteredAppForTest() {
		return registeredAppId;
	}

	public static void clearRegisteredAppForTest() {
		registeredAppId = null;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			if (installed) {
				registeredAppId = appId;
			}
			return installed;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return installed;
		}

		@Override
		public int getWXAppSupportAPI() {
			return installed ? ConstantsAPI.TIMELINE_SUPPORTED_SDK_INT : 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!installed || req == null) {
				return false;
			}
			lastRequest = req;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || handler == null) {
				return false;
			}
			BaseResp resp;
			switch (extras.getInt("_wxapi_command_type", 0)) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					resp = new SendAuth.Resp(extras);
					break;
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
					resp = new SendMessageToWX.Resp(extras);
					break;
				case ConstantsAPI.COMMAND_PAY_BY_WX:
					resp = new PayResp(extras);
					break;
				default:
					return false;
			}
			handler.onResp(resp);
			return true;
		}
	}
}
