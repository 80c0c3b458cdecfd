/*
 * Turns accelerometer readings into shake notifications. The constructor looks up the default
 * accelerometer and registers this object for game-rate updates. onSensorChanged then samples at
 * most once per 70 ms, compares each sample with the stored previous one, and calls the
 * ShakeListener when the change per unit of time reaches the threshold. The listener has to be set
 * through setOnShakeListener before a shake occurs, and unregister() stops the updates.
 */
package com.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    // 速度阈值，当摇晃速度达到这值后产生作用  
    private static final int SPEED_THRESHOLD = 2000;
    // 两次检测的时间间隔  
    private static final int MIN_INTERVAL_MS = 70;
    // 传感器管理器  
    private SensorManager sensorManager;
    // 传感器  
    private Sensor accelerometer;
    private ShakeListener listener;
    // 上次检测时间  
    private long lastUpdateTime;
    // 手机上一个位置时重力感应坐标  
    private float lastX;
    private float lastY;
    private float lastZ;
    /** 
     * ShakeDetector初始化 
     *  
     * @param context 
     */
    public ShakeDetector(Context context) {
        // 获得传感器管理器  
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得重力传感器  
            accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册  
        register();
    }
    /** 
     * 注册加速度传感器监听器 
     */
    public void register() {
        // Without an accelerometer on the device nothing is registered, so no shake is ever
        // reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }
    /** 
     * 撤销注册 
     */
    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(ShakeListener listener) {
        this.listener = listener;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // lastUpdateTime starts at 0, so the first event yields a very large interval and a speed
        // near zero; that event only seeds lastX, lastY and lastZ.
        if (timeInterval < MIN_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        // 传感器信息  
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 手机位置发生摇动  
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // speed is the length of the change vector per millisecond, scaled by 10000. Reaching 2000
        // needs a change of at least 14 over a 70 ms interval, e.g. x jumping from 2 to 16 while y
        // and z stay the same.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // 达到速度阀值，发出提示  
        if (speed >= SPEED_THRESHOLD) {
            listener.onShake();
        }
    }
    /** 
     * 摇晃监听接口 
     */
    public interface ShakeListener {
        /** 
         * 摇晃 
         */
        void onShake();
    }
}
