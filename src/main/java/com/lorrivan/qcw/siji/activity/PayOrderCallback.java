/*
 * Acts on the pay-order reply, choosing by payType. Type 1 builds a WeChat PayReq from the reply
 * and sends it through AppConfig; type 2 builds an Alipay OrderInfo and pays through AlipayHelper,
 * whose onResult closes the screen on success. Any other type toasts success and closes at once,
 * since nothing further is paid in the app. Every path first dismisses the loading dialog, and a
 * failed reply only toasts its message.
 */
package com.lorrivan.qcw.siji.activity;

import android.text.TextUtils;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.pay.AlipayHelper;
import com.sydalix.park.siji.pay.OrderInfo;
import com.sydalix.park.siji.pay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * 支付订单: 钱包支付后关闭; 微信和支付宝用预支付信息打开它们的支付 (主版本的微信和支付宝)
 */
class PayOrderCallback implements ResponseCallback, AlipayHelper.AlipayListener {

	private final PayOrderActivity activity;
	private final LoadingDialog loadingDialog;
	private final long payType;

	PayOrderCallback(PayOrderActivity activity, LoadingDialog loadingDialog, long payType) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		this.payType = payType;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		// The keys read below must match the keys in the reply content; optString does not throw
		// when a key is missing.
		JSONObject pay = ((ServiceResult) response).content;
		if (payType == 1) {
			PayReq req = new PayReq();
			req.appId = pay.optString("appid");
			req.partnerId = pay.optString("partnerid");
			req.prepayId = pay.optString("prepayid");
			req.nonceStr = pay.optString("noncestr");
			req.timeStamp = pay.optString("timestamp");
			req.packageValue = pay.optString("packagevalue");
			AppConfig config = AppConfig.getInstance(activity);
			// The server's sign goes to signAndBuild together with the request, and only a false
			// return from sendPayRequest is toasted as a failure; the screen is not closed on this
			// path.
			if (!config.sendPayRequest(config.signAndBuild(req, pay.optString("sign")))) {
				ToastUtil.show(activity, R.string.pay_wechat_failed);
			}
		} else if (payType == 2) {
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.outTradeNo = pay.optString("out_trade_no");
			orderInfo.partner = pay.optString("partner");
			orderInfo.sellerId = pay.optString("seller_id");
			orderInfo.subject = pay.optString("subject");
			orderInfo.body = pay.optString("body");
			orderInfo.totalFee = pay.optString("total_fee");
			orderInfo.sign = pay.optString("sign");
			AlipayHelper alipay = new AlipayHelper(activity);
			// The listener is set before pay so that onResult reaches this callback.
			alipay.setListener(this);
			alipay.pay(orderInfo);
		} else {
			ToastUtil.show(activity, R.string.pay_success);
			activity.finish();
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(PayResult payResult) {
		// Only a resultStatus of "9000" counts as success and closes the screen; any other status,
		// including null, shows the Alipay failure toast and keeps the screen open.
		if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
			ToastUtil.show(activity, R.string.pay_success);
			activity.finish();
		} else {
			ToastUtil.show(activity, R.string.pay_alipay_failed);
		}
	}
}
