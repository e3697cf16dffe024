/*
 * Keeps the last accepted sample between calls, so one instance serves one stream of sensor
 * events, and reset starts a new reference.
 */
package com.welnera.herbalife.shake;

import android.hardware.SensorEvent;

/**
 * Decides from accelerometer events whether the phone is being shaken: the change of acceleration
 * between two samples, taken at least UPDATE_INTERVAL_TIME apart, must move faster than
 * SPEED_THRESHOLD. Gravity drops out because only the change counts.
 */
public class ShakeMath {
    private static final int SPEED_THRESHOLD = 400;
    private static final int UPDATE_INTERVAL_TIME = 70;

    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;

    /**
     * Forgets the last sample, so the next event only becomes the new reference.
     */
    public void reset() {
        hasLast = false;
        lastUpdateTime = 0;
    }

    public boolean isShake(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // A sample closer than 70 ms to the last accepted one is skipped and does not move the
        // reference; if the clock went back, the interval is negative and the event is skipped
        // too.
        if (hasLast && timeInterval < UPDATE_INTERVAL_TIME) {
            return false;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean shake = false;
        // The first sample after creation or reset only becomes the reference. Here timeInterval
        // is at least 70, so the division never meets 0.
        if (hasLast) {
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            // For example, a change of 3 m/s² over 70 ms gives 3 / 70 * 10000 ≈ 428.6, which
            // reaches 400.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            shake = speed >= SPEED_THRESHOLD;
        }
        lastUpdateTime = currentUpdateTime;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
        return shake;
    }
}
