/*
 * Reports analytics events through the Umeng MobclickAgent, each with an attribute map and a
 * numeric value. Duration helpers subtract a start timestamp from the current time and send the
 * seconds both as a text attribute and as the truncated integer value. Two helpers use flags on
 * the App instance so that they report only once.
 */
package com.sydalix.park.siji.function;

import android.content.Context;

import com.sydalix.park.siji.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
	
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
	
	/**
	 * @param context
	 * @param eventId
	 * @param kv 事件属性
	 * @param value 事件数值
	 */
	public static void onEventValue(Context context, String eventId, Map<String, String> kv, int value) {
		MobclickAgent.onEventValue(context, eventId, kv, value);
	}
	
	public static void onEventDuration(Context context, long startTime, String eventId) {
		long dur = System.currentTimeMillis() - startTime;
		Map<String, String> kv = new HashMap<String, String>();
		// Example: a start time 2500 ms ago gives the attribute "2.5秒" and the value 2.
		kv.put("时长", String.valueOf(dur / 1000.0f) + "秒");
		onEventValue(context, eventId, kv, (int)(dur / 1000));
	}
	
	public static void onPayOnlineDuration(Context context, long startTime, int searchCount) {
		long dur = System.currentTimeMillis() - startTime;
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("时长", String.valueOf(dur / 1000.0f) + "秒");
		kv.put("车场搜索次数", String.valueOf(searchCount));
		onEventValue(context, "payonline", kv, (int)(dur / 1000));
	}
	
	public static void onObtainCouponError(Context context, String cause) {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("领券失败原因", cause);
		// The value is a fixed 1200, not a count or a duration.
		onEventValue(context, "obtain_coupon_error", kv, 1200);
	}
	
	public static void onFirstUseCouponDuration(Context context) {
		// Reports only while the pending flag is set and clears it first, so the time from the
		// app's startTime to the first coupon use is sent once; the ad coupon count is reset to
		// zero afterwards.
		if (App.getInstance().firstCouponUsePending) {
			long dur = System.currentTimeMillis() - App.getInstance().startTime;
			App.getInstance().firstCouponUsePending = false;
			Map<String, String> kv = new HashMap<String, String>();
			kv.put("时长", String.valueOf(dur / 1000.0f) + "秒");
			kv.put("广告券张数", String.valueOf(App.getInstance().adCouponCount));
			
			onEventValue(context, "first_use_coupon_dur", kv, (int)(dur / 1000));
			App.getInstance().adCouponCount = 0;
		}
	}
	
	public static void onCouponsCount(Context context, int count) {
		// The flag is set before sending, so only the first call per App instance reports a count.
		if (!App.getInstance().couponsCountReported) {
			App.getInstance().couponsCountReported = true;
			Map<String, String> kv = new HashMap<String, String>();
			kv.put("券张数", String.valueOf(count));
			onEventValue(context, "coupons_count", kv, 1200);
		}
	}
	
	/**
	 * @param duration 支付耗时，毫秒
	 */
	public static void onPayParkfee(Context context, int orderId, String parkName, boolean isOnline, long duration, boolean isSuc) {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("支付停车场", parkName);
		kv.put("是否在线支付", isOnline ? "是" : "否");
		kv.put("支付时长", String.valueOf(duration / 1000.0f) + "秒");
		kv.put("是否支付成功", isSuc ? "是" : "否");
		// The order id is sent as the event's numeric value; the duration arrives in milliseconds
		// and is shown in seconds.
		MobclickAgent.onEventValue(context, "pay_parkfee", kv, orderId);
		
	}
}
