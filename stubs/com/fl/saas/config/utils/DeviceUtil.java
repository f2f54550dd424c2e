// Stand-in for the ad-mediation host's DeviceUtil (not served): whether the device has an accelerometer, and dp to px.
package com.fl.saas.config.utils;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class DeviceUtil {
    public static boolean deviceHasAccelerometerSensor;

    public static void init(Context context) {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        deviceHasAccelerometerSensor = sensors != null && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
