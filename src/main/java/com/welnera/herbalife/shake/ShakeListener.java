/*
 * Detects shakes from the accelerometer and reports each one through OnShakeListener. The
 * constructor calls start at once, which registers this object for sensor events and resets
 * ShakeMath. Each reading is passed to ShakeMath.isShake. Readings that arrive before a listener
 * is set are dropped. pause and restore are simply stop and start.
 */
package com.welnera.herbalife.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private ShakeMath mShakeMath;

	private float lastX;
	private float lastY;
	private float lastZ;

	private static final int SPEED_THRESHOLD = 400;// 可自行调节
	private static final int UPDATE_INTERVAL_TIME = 70;// 可自行调节
	private long lastUpdateTime;
	private OnShakeListener onShakeListener;
	private Context mContext;

	public ShakeListener(Context context) {
		mContext = context;
		start();
	}

	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		if (sensor != null) {
			// SENSOR_DELAY_GAME gives a fairly high sampling rate, which suits fast motion.
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
		// 重新估量重力值
		if (mShakeMath == null) {
			mShakeMath = new ShakeMath();
		} else {
			// On a restart the existing ShakeMath is reset instead of replaced, so its gravity
			// estimate is rebuilt from fresh readings.
			mShakeMath.reset();
		}
	}

	public void stop() {
		// This unregisters this listener from every sensor it was registered for.
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public interface OnShakeListener {
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (mShakeMath.isShake(event)) {
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	public void pause() {
		stop();
	}

	public void restore() {
		start();
	}

}
