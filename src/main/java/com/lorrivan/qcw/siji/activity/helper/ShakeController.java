/*
 * Drives shake-to-find-a-space. A shake stops the sensor and sends a demand with the user's
 * position and range. Success stores the demand id in LocationProvider and calls onWaiting;
 * failure shows the message and re-arms the sensor. cancel sends the stored demand id to cancel
 * it. stop halts the sensor and makes late shake responses be ignored. The listener must be set
 * before any response arrives, since it is called without a null check.
 */
package com.lorrivan.qcw.siji.activity.helper;

import android.app.Activity;

import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.net.api.ServiceRequest;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.sensor.ShakeDetector;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;

/**
 * 摇车位: 加速度传感器检测到摇动时, 以我的位置发出找车位的需求; 结果(下单、超时)和车位状态由推送送达界面
 */
public class ShakeController implements ShakeDetector.Listener {

	/** 需求的状态 */
	public interface Listener {
		/** 需求已发出, 等待结果 */
		void onWaiting();

		/** 推送的车位状态 */
		void onStatus(int status);

		/** 需求已取消 */
		void onCancelled();
	}

	private final Activity activity;
	private final ShakeDetector shakeSensor;
	private Listener listener;
	/**
	 * Set by stop and cleared by start; only the shake response checks it.
	 */
	private boolean stopped;

	public ShakeController(Activity activity) {
		this.activity = activity;
		shakeSensor = new ShakeDetector(activity);
		// init runs before setListener and before any call to start.
		shakeSensor.init();
		shakeSensor.setListener(this);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** 开始检测摇动 */
	public void start() {
		stopped = false;
		shakeSensor.start();
	}

	/** 结果已到: 不再检测摇动, 不再处理应答 */
	public void stop() {
		stopped = true;
		shakeSensor.stop();
	}

	/** 取消正在等待结果的需求 */
	public void cancel() {
		final LocationProvider provider = LocationProvider.getInstance(activity);
		ServiceRequest.send("qcwsiji_canceldemand", ServiceRequest.content("user_id", UserSession.getUserId(), "demand_id",
				provider.getDemandId()), new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				if (response.isSuccess()) {
					// A confirmed cancel stops detection, so a shake response still pending is
					// ignored, and then tells the listener.
					stop();
					listener.onCancelled();
				} else {
					ToastUtil.show(activity, response.getLocalMessage());
				}
			}
		});
	}

	public void showStatus(int status) {
		listener.onStatus(status);
	}

	@Override
	public void onShake() {
		// Stopped first so that further shakes do not send more demands while this request is
		// pending.
		shakeSensor.stop();
		final LocationProvider provider = LocationProvider.getInstance(activity);
		ServiceRequest.send("qcwsiji_shakedemand", ServiceRequest.content("user_id", UserSession.getUserId(), "lat",
				provider.getMyLatitude(), "lon", provider.getMyLongitude(), "range", provider.getRange()), new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				// A response that arrives after stop, for example after a cancel, is dropped
				// without touching the listener or the sensor.
				if (stopped) {
					return;
				}
				if (response.isSuccess()) {
					// The id saved here is the one cancel later reads; optLong gives 0 if the key
					// is missing.
					provider.setDemandId(((ServiceResult) response).content.optLong("demand_id"));
					listener.onWaiting();
				} else {
					ToastUtil.show(activity, response.getLocalMessage());
					// Only a failed demand re-arms the sensor; after a success it stays off.
					shakeSensor.start();
				}
			}
		});
	}
}
