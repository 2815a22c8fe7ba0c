/*
 * Tracks readings from the device's default ambient light sensor and notifies one listener on each
 * reading. The constructor looks up the sensor. register and unregister start and stop updates at
 * UI rate, and a flag makes repeated calls do nothing. getLightValue returns -1 until the first
 * reading arrives.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.baidutranslate.listener.QuantityChangeListener;

/**
 * 获取环境光传感强度
 */
public final class LightSensorManager {

    /** Android 系统传感器管理器 */
    private SensorManager sensorManager;
    /** Android 系统光传感器 */
    private Sensor lightSensor;
    /** 传感器获取到的光亮度值 */
    private float lightValue = -1;
    /** 标记是否已经注册监听, 退出时使用 */
    private boolean registered;
    /** 亮度值改变的监听器 */
    private QuantityChangeListener lightListener;

    /**
     * Android 平台传感器变化监听器
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 此处不做处理
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 只对光传感器有效, 并且只有一个分量有效
            lightValue = event.values[0];
            // The listener is told only that the value changed; it reads the new value through
            // getLightValue.
            if (lightListener != null) {
                lightListener.onQuantityChanged();
            }
        }
    };

    public LightSensorManager(Context context) {
        // If the service or the light sensor is missing, lightSensor stays null and both register
        // and unregister do nothing.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        }
    }

    /**
     * 注册传感器监听
     */
    public void register() {
        if (sensorManager != null && lightSensor != null && !registered) {
            sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_UI);
            registered = true;
        }
    }

    /**
     * 注销传感器监听
     */
    public void unregister() {
        if (sensorManager != null && lightSensor != null && registered) {
            sensorManager.unregisterListener(sensorListener, lightSensor);
            registered = false;
        }
    }

    /**
     * 返回传感器获取的外界光亮度强弱
     */
    public float getLightValue() {
        // Stays at -1 before the first reading, and keeps the last reading after unregister.
        return lightValue;
    }

    /**
     * 设置亮度值改变监听
     */
    public void setLightListener(QuantityChangeListener listener) {
        lightListener = listener;
    }
}
