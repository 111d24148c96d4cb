/*
 * Turns accelerometer readings into shake events for one listener. init must run before start or
 * stop, since it obtains the SensorManager and sensor. start and resume register, while stop and
 * pause unregister. Each reading has gravity removed from its magnitude, and onShake fires when
 * the result exceeds the threshold and at least two seconds have passed since the last accepted
 * shake.
 */
package com.lorrivan.qcw.siji.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇刷新停车场: 加速度传感器检测到摇动时通知监听者重新加载
 */
public class ShakeDetector implements SensorEventListener {

	/** 摇动的加速度阈值 (减去重力后, m/s²) */
	private static final float SHAKE_THRESHOLD = 12f;
	/** 两次摇动之间的最短间隔 */
	private static final long SHAKE_INTERVAL_MS = 2000;

	/** 摇动的监听 */
	public interface Listener {
		void onShake();
	}

	private final Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Optional. A shake with no listener set still updates lastShakeTime.
	 */
	private Listener listener;
	private long lastShakeTime;

	public ShakeDetector(Context context) {
		this.context = context;
	}

	public void init() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		// On a device without an accelerometer start does nothing, so no shake is ever reported.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		// Removes this listener from every sensor it was registered for.
		sensorManager.unregisterListener(this);
	}

	public void pause() {
		stop();
	}

	public void resume() {
		start();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Subtracts gravity from the overall magnitude. At rest the reading is about 9.81, giving
		// about 0; a magnitude of 25 gives about 15.2, which passes the 12 threshold.
		double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// A second strong reading within 2000 ms of the last accepted one is ignored.
		// lastShakeTime only moves on accepted shakes.
		if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS) {
			lastShakeTime = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
