// Stand-in for the ad-mediation host's ShakeView (not served): with its callback on, a shake of the device clicks the view around it.
package com.fl.saas.base.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

public class ShakeView extends View implements SensorEventListener {
    public ShakeView(Context context) {
        super(context);
    }

    public void setCallback(boolean on) {
        SensorManager sensors = getContext().getSystemService(SensorManager.class);
        if (on) {
            sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else {
            sensors.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (v[0] * v[0] + v[1] * v[1] + v[2] * v[2] > 15 * 15 && getParent() instanceof View) {
            ((View) getParent()).performClick();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
