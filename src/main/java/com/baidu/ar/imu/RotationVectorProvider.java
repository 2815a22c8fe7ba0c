/*
 * Supplies device orientation from the default rotation-vector sensor, added to the inherited
 * sensor list. Each rotation-vector event overwrites the inherited rotation matrix and quaternion
 * fields.
 */
package com.baidu.ar.imu;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class RotationVectorProvider extends OrientationProvider {

    public RotationVectorProvider(SensorManager sensorManager) {
        super(sensorManager);
        //默认旋转向量
        sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //旋转向量
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(currentOrientationRotationMatrix.matrix, event.values);
            float[] quaternion = new float[4];
            SensorManager.getQuaternionFromVector(quaternion, event.values);
            // Android returns the quaternion as w, x, y, z; it is reordered to x, y, z, w with w
            // negated.
            currentOrientationQuaternion.setXYZW(quaternion[1], quaternion[2], quaternion[3], -quaternion[0]);
        }
    }
}
