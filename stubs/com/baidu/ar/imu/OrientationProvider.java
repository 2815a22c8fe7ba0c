// Stand-in for the AR engine SDK's device orientation base (DuMix AR SDK, not served): the sensors a provider
// reads and the latest orientation it worked out, as a rotation matrix and as a quaternion.
package com.baidu.ar.imu;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.ar.arplay.representation.Matrixf4x4;
import com.baidu.ar.arplay.representation.Quaternion;

import java.util.ArrayList;
import java.util.List;

public abstract class OrientationProvider implements SensorEventListener {

    protected final SensorManager sensorManager;
    protected final List<Sensor> sensorList = new ArrayList<>();
    protected final Matrixf4x4 currentOrientationRotationMatrix = new Matrixf4x4();
    protected final Quaternion currentOrientationQuaternion = new Quaternion();

    public OrientationProvider(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
