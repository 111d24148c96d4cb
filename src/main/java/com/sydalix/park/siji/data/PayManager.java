/*
 * Runs a payment: it sends a prepay request to the server, then acts on the pay type carried by
 * that request. Type 1 goes to WeChat Pay, type 2 to Alipay, and types 3 and 5 count server
 * success alone as paid. pay is the entry point and reads the type through getRequestType.
 * launchWechatPay and launchAlipay copy the payment fields of the matching response class into the
 * SDK request objects. Outcomes reach the caller through PayCallback, and the activity's progress
 * indicator is shown before the request and dismissed when the response arrives.
 */
package com.sydalix.park.siji.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.pay.AlipayHelper;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.pay.OrderInfo;
import com.sydalix.park.siji.pay.PayResult;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseRequest;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.net.PrepayBuyShopTicketReq;
import com.sydalix.park.siji.net.PrepayBuyTicketReq;
import com.sydalix.park.siji.net.PrepayParkAgainReq;
import com.sydalix.park.siji.net.PrepayParkAgainRes;
import com.sydalix.park.siji.net.PrepayParkUseMoneyReq;
import com.sydalix.park.siji.net.PrepayParkUseMoneyRes;
import com.sydalix.park.siji.net.PrepayParkUseTicketAndMoneyReq;
import com.sydalix.park.siji.net.PrepayParkUseTicketAndMoneyRes;
import com.sydalix.park.siji.net.PrepayWalletRechargeReq;
import com.sydalix.park.siji.net.PrepayWalletRechargeRes;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.lorrivan.qcw.siji.R;

public class PayManager {
	
	/**
	 * result is true when the payment went through or nothing was left to pay. response is the
	 * server response on the SDK paths and null for types 3 and 5, for failed requests, and for
	 * the empty-payment shortcuts.
	 */
	public interface PayCallback {
		void onResult(boolean result, BaseResponse response);
	}

	/**
	 * The request must be one of the classes getRequestType knows; any other class gives type 0,
	 * which logs an error and returns without calling the callback. For type 1, if WeChat is not
	 * configured, the progress indicator is dismissed and the method also returns without a
	 * callback. Example: a PrepayWalletRechargeReq with type 2 is sent, and a successful response
	 * goes to launchAlipay.
	 */
	public static void pay(final BaseActivity activity, final BaseRequest request, final PayCallback callback) {
		long payType = getRequestType(request);
		
		// 1: 微信支付, 2: 支付宝支付, 3 和 5 直接回调成功
		if (payType == 1L) {
			if (!isPayReady(activity)) {
				activity.dismissProgress();
				return;
			}
		} else if (payType == 2L ||
				   payType == 3L ||
				   payType == 5L) {
			// 无需预先检查
		} else {
			Logger.error("请求类BaseRequest定义错误");
			return;
		}
		// The progress indicator is shown only after the type checks pass.
		activity.showProgress(R.string.processing);
		RequestHelper.request(request, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				activity.dismissProgress();
				// On failure the server's message is shown as a toast and the callback gets false
				// with a null response.
				if (response.isSuccess()) {
					// The type is read again from the same request object to pick the launch path.
					long payType = getRequestType(request);
					if (payType == 1L) {
						launchWechatPay(activity, response, callback);
					} else if (payType == 2L) {
						launchAlipay(activity, response, callback);
					} else if (payType == 3L) {
						// Types 3 and 5 need no SDK step, so server success is reported straight
						// away with a null response.
						callback.onResult(true, null);
					} else if (payType == 5L) {
						callback.onResult(true, null);
					}
				} else {
					App.showToast(response.getLocalMessage());
					callback.onResult(false, null);
				}
			}
		});
	}

	/**
	 * Tests the request classes in order and returns the type field of the first match (payType
	 * for PayRequest). Any other class returns 0.
	 */
	private static long getRequestType(BaseRequest request) {
		long type = 0;
		if (request instanceof PrepayParkUseTicketAndMoneyReq) {
			type = ((PrepayParkUseTicketAndMoneyReq) request).type;
		} else if (request instanceof PrepayParkUseMoneyReq) {
			type = ((PrepayParkUseMoneyReq) request).type;
		} else if (request instanceof PrepayParkAgainReq) {
			type = ((PrepayParkAgainReq) request).type;
		} else if (request instanceof PrepayBuyTicketReq) {
			type = ((PrepayBuyTicketReq) request).type;
		} else if (request instanceof PrepayBuyShopTicketReq) {
			type = ((PrepayBuyShopTicketReq) request).type;
		} else if (request instanceof PrepayWalletRechargeReq) {
			type = ((PrepayWalletRechargeReq) request).type;
		} else if (request instanceof PayRequest) {
			type = ((PayRequest) request).payType;
		}
		return type;
	}

	/**
	 * The WeChat path starts only when AppConfig reports WeChat as configured.
	 */
	private static boolean isPayReady(Context context) {
		AppConfig appConfig = AppConfig.getInstance(context);
		return appConfig.isWechatConfigured();
	}
	
	/**
	 * Fills a PayReq from the wxPayInfo of one of four response classes, signs it with the
	 * server's sign through AppConfig, and sends it. A failed send shows a toast.
	 */
	private static void launchWechatPay(Context ctx, BaseResponse response, PayCallback callback) {
		boolean result;
		AppConfig appConfig = AppConfig.getInstance(ctx);
		String sign = null;
		PayReq req = new PayReq();
		if (response instanceof PrepayParkUseTicketAndMoneyRes) {
			PrepayParkUseTicketAndMoneyRes prepayPayRes = (PrepayParkUseTicketAndMoneyRes) response;
			// For the ticket-and-money response, an empty appId ends the flow as a success with a
			// null response, and WeChat is never called.
			if (TextUtils.isEmpty(prepayPayRes.wxPayInfo.appId)) {
				callback.onResult(true, null);
				return;
			} else {
				req.appId = prepayPayRes.wxPayInfo.appId;
				req.partnerId = prepayPayRes.wxPayInfo.partnerId;
				req.prepayId = prepayPayRes.wxPayInfo.prepayId;
				req.nonceStr = prepayPayRes.wxPayInfo.nonceStr;
				req.timeStamp = prepayPayRes.wxPayInfo.timestamp;
				req.packageValue = prepayPayRes.wxPayInfo.packageValue;
				sign = prepayPayRes.wxPayInfo.sign;
			}
		} else if (response instanceof PrepayParkUseMoneyRes) {
			PrepayParkUseMoneyRes prepayPayRes = (PrepayParkUseMoneyRes) response;
			req.appId = prepayPayRes.wxPayInfo.appId;
			req.partnerId = prepayPayRes.wxPayInfo.partnerId;
			req.prepayId = prepayPayRes.wxPayInfo.prepayId;
			req.nonceStr = prepayPayRes.wxPayInfo.nonceStr;
			req.timeStamp = prepayPayRes.wxPayInfo.timestamp;
			req.packageValue = prepayPayRes.wxPayInfo.packageValue;
			sign = prepayPayRes.wxPayInfo.sign;
		} else if (response instanceof PrepayParkAgainRes) {
			PrepayParkAgainRes prepayAgainRes = (PrepayParkAgainRes) response;
			req.appId = prepayAgainRes.wxPayInfo.appId;
			req.partnerId = prepayAgainRes.wxPayInfo.partnerId;
			req.prepayId = prepayAgainRes.wxPayInfo.prepayId;
			req.nonceStr = prepayAgainRes.wxPayInfo.nonceStr;
			req.timeStamp = prepayAgainRes.wxPayInfo.timestamp;
			req.packageValue = prepayAgainRes.wxPayInfo.packageValue;
			sign = prepayAgainRes.wxPayInfo.sign;
		} else if (response instanceof PrepayWalletRechargeRes) {
			PrepayWalletRechargeRes prepayWalletRes = (PrepayWalletRechargeRes) response;
			req.appId = prepayWalletRes.wxPayInfo.appId;
			req.partnerId = prepayWalletRes.wxPayInfo.partnerId;
			req.prepayId = prepayWalletRes.wxPayInfo.prepayId;
			req.nonceStr = prepayWalletRes.wxPayInfo.nonceStr;
			req.timeStamp = prepayWalletRes.wxPayInfo.timestamp;
			req.packageValue = prepayWalletRes.wxPayInfo.packageValue;
			sign = prepayWalletRes.wxPayInfo.sign;
		}
		
		// The server-supplied sign is passed in, and the returned request is the one that gets
		// sent.
		req = appConfig.signAndBuild(req, sign);
		result = appConfig.sendPayRequest(req);
		if (!result) {
			App.showToast("微信支付发生错误");
		}
			
		// For the ticket-and-money response no callback is made here after sending. Every other
		// response type gets the send result together with the response.
		if (!(response instanceof PrepayParkUseTicketAndMoneyRes)) {
			callback.onResult(result, response);
		}
	}
	
	/**
	 * Registers a listener that turns the Alipay result status into the callback, then builds an
	 * OrderInfo from the alipayInfo of the matching response class and starts the payment.
	 */
	private static void launchAlipay(Activity activity, final BaseResponse response, final PayCallback callback) {
		final AlipayHelper alipayHelper = new AlipayHelper(activity);
		alipayHelper.setListener(new AlipayHelper.AlipayListener() {
			
			@Override
			public void onStart() {
			
			}
			
			// Status 9000 reports success. 8000 and 4000 show a toast and report failure, and any
			// other status reports failure without a toast. Each path passes the server response
			// along.
			@Override
			public void onResult(PayResult payResult) {
				// 9000: 成功, 8000: 处理中, 4000: 错误
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					callback.onResult(true, response);
				} else if (TextUtils.equals(payResult.getResultStatus(), "8000")) {
					App.showToast("支付宝支付正在处理");
					callback.onResult(false, response);
				} else if (TextUtils.equals(payResult.getResultStatus(), "4000")) {
					App.showToast("支付宝支付发生错误");
					callback.onResult(false, response);
				} else {
					callback.onResult(false, response);
				}
			}
		});
		final OrderInfo orderInfo = new OrderInfo();
		// For the ticket-and-money response, an empty outTradeNo reports success with a null
		// response and returns before the payment starts, so the listener never fires.
		if (response instanceof PrepayParkUseTicketAndMoneyRes) {
			PrepayParkUseTicketAndMoneyRes prepayPayRes = (PrepayParkUseTicketAndMoneyRes) response;
			if (TextUtils.isEmpty(prepayPayRes.alipayInfo.outTradeNo)) {
				callback.onResult(true, null);
				return;
			} else {
				orderInfo.outTradeNo = prepayPayRes.alipayInfo.outTradeNo;
				orderInfo.partner = prepayPayRes.alipayInfo.partner;
				orderInfo.sellerId = prepayPayRes.alipayInfo.sellerId;
				orderInfo.notifyUrl = prepayPayRes.alipayInfo.notifyUrl;
				orderInfo.subject = prepayPayRes.alipayInfo.subject;
				orderInfo.body = prepayPayRes.alipayInfo.body;
				orderInfo.totalFee = prepayPayRes.alipayInfo.totalFee;
				orderInfo.service = prepayPayRes.alipayInfo.service;
				orderInfo.paymentType = prepayPayRes.alipayInfo.paymentType;
				orderInfo.inputCharset = prepayPayRes.alipayInfo.inputCharset;
				// price arrives as a string; a null or non-numeric value makes Float.parseFloat
				// throw before the payment starts.
				orderInfo.price = Float.parseFloat(prepayPayRes.alipayInfo.price);
				orderInfo.orderSpec = prepayPayRes.alipayInfo.orderSpec;
				orderInfo.sign = prepayPayRes.alipayInfo.sign;
			}
		} else if (response instanceof PrepayParkUseMoneyRes) {
			PrepayParkUseMoneyRes prepayPayRes = (PrepayParkUseMoneyRes) response;
			orderInfo.outTradeNo = prepayPayRes.alipayInfo.outTradeNo;
			orderInfo.partner = prepayPayRes.alipayInfo.partner;
			orderInfo.sellerId = prepayPayRes.alipayInfo.sellerId;
			orderInfo.notifyUrl = prepayPayRes.alipayInfo.notifyUrl;
			orderInfo.subject = prepayPayRes.alipayInfo.subject;
			orderInfo.body = prepayPayRes.alipayInfo.body;
			orderInfo.totalFee = prepayPayRes.alipayInfo.totalFee;
			orderInfo.service = prepayPayRes.alipayInfo.service;
			orderInfo.paymentType = prepayPayRes.alipayInfo.paymentType;
			orderInfo.inputCharset = prepayPayRes.alipayInfo.inputCharset;
			orderInfo.price = Float.parseFloat(prepayPayRes.alipayInfo.price);
			orderInfo.orderSpec = prepayPayRes.alipayInfo.orderSpec;
			orderInfo.sign = prepayPayRes.alipayInfo.sign;
		} else if (response instanceof PrepayParkAgainRes) {
			PrepayParkAgainRes prepayAgainRes = (PrepayParkAgainRes) response;
			orderInfo.outTradeNo = prepayAgainRes.alipayInfo.outTradeNo;
			orderInfo.partner = prepayAgainRes.alipayInfo.partner;
			orderInfo.sellerId = prepayAgainRes.alipayInfo.sellerId;
			orderInfo.notifyUrl = prepayAgainRes.alipayInfo.notifyUrl;
			orderInfo.subject = prepayAgainRes.alipayInfo.subject;
			orderInfo.body = prepayAgainRes.alipayInfo.body;
			orderInfo.totalFee = prepayAgainRes.alipayInfo.totalFee;
			orderInfo.service = prepayAgainRes.alipayInfo.service;
			orderInfo.paymentType = prepayAgainRes.alipayInfo.paymentType;
			orderInfo.inputCharset = prepayAgainRes.alipayInfo.inputCharset;
			orderInfo.price = Float.parseFloat(prepayAgainRes.alipayInfo.price);
			orderInfo.orderSpec = prepayAgainRes.alipayInfo.orderSpec;
			orderInfo.sign = prepayAgainRes.alipayInfo.sign;
		} else if (response instanceof PrepayWalletRechargeRes) {
			PrepayWalletRechargeRes prepayWalletRes = (PrepayWalletRechargeRes) response;
			orderInfo.outTradeNo = prepayWalletRes.alipayInfo.outTradeNo;
			orderInfo.partner = prepayWalletRes.alipayInfo.partner;
			orderInfo.sellerId = prepayWalletRes.alipayInfo.sellerId;
			orderInfo.notifyUrl = prepayWalletRes.alipayInfo.notifyUrl;
			orderInfo.subject = prepayWalletRes.alipayInfo.subject;
			orderInfo.body = prepayWalletRes.alipayInfo.body;
			orderInfo.totalFee = prepayWalletRes.alipayInfo.totalFee;
			orderInfo.service = prepayWalletRes.alipayInfo.service;
			orderInfo.paymentType = prepayWalletRes.alipayInfo.paymentType;
			orderInfo.inputCharset = prepayWalletRes.alipayInfo.inputCharset;
			orderInfo.price = Float.parseFloat(prepayWalletRes.alipayInfo.price);
			orderInfo.orderSpec = prepayWalletRes.alipayInfo.orderSpec;
			orderInfo.sign = prepayWalletRes.alipayInfo.sign;
		}
		// The listener was attached above, before this call, so the Alipay result reaches the
		// callback.
		alipayHelper.pay(orderInfo);
		
	}
	
}
