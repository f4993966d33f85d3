/*
 * Streams gyroscope readings to the container as "TUNIGyroscopeManager.gyroscopeChange" events.
 * Sensor registration and event forwarding are switched separately. startGyroscope and
 * stopGyroscope register and unregister this object with the SensorManager. onGyroscopeChange and
 * offGyroscopeChange flip isOnListener, which onSensorChanged checks before forwarding. If the
 * sensor is started without onGyroscopeChange, readings arrive but are dropped. Container
 * destruction also unregisters the listener.
 */
package com.calverex.smart.plugin.tunigyroscopemanager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunigyroscopemanager.bean.GyroscopeBean;
import com.calverex.smart.plugin.tunigyroscopemanager.bean.GyroscopeChangeBean;

public class TUNIGyroscopeManager extends ThingBaseUniPlugin
        implements ITUNIGyroscopeManagerSpec, SensorEventListener {

    /**
     * Looked up on the first startGyroscope and then reused. Null until then, which makes
     * stopGyroscope report an error.
     */
    private SensorManager mSensorManager;

    /**
     * The default gyroscope. It stays null on devices without one, and then starting fails.
     */
    private Sensor mSensor;

    /**
     * Starts false, so no events are sent until onGyroscopeChange is called. The sensor
     * registration does not change it.
     */
    private boolean isOnListener;

    public TUNIGyroscopeManager(TUNIContext uniContext) {
        super(uniContext);
    }

    @Override
    public void gyroscopeChange(GyroscopeChangeBean gyroscopeChangeBean) {
        // With no uni context the reading is dropped silently.
        if (getUniContext() != null) {
            TUNIEventBus.sendEvent(
                    getUniContext(),"TUNIGyroscopeManager.gyroscopeChange", gyroscopeChangeBean);
        }
    }

    @Override
    public void offGyroscopeChange(
            ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        isOnListener = false;
        TUNIResultUtil.success(successCallback);
    }

    /**
     * Accuracy changes are ignored; only value changes are forwarded.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        // unregisterListener(this) removes this listener from every sensor it is registered on.
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onGyroscopeChange(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        isOnListener = true;
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For a gyroscope, values[0], [1] and [2] are the rotation rates around the x, y and z
        // axes.
        if (isOnListener) {
            GyroscopeChangeBean bean = new GyroscopeChangeBean();
            bean.x = sensorEvent.values[0];
            bean.y = sensorEvent.values[1];
            bean.z = sensorEvent.values[2];
            gyroscopeChange(bean);
        }
    }

    @Override
    public void startGyroscope(GyroscopeBean gyroscopeBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // The manager and sensor are resolved once. Because mSensorManager is non-null after the
        // first call, a null sensor result is not looked up again.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager)
                    getUniContext().getContext().getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }
        // Maps interval to a delay: "game" gives SENSOR_DELAY_GAME, "ui" gives SENSOR_DELAY_UI,
        // and any other value gives SENSOR_DELAY_NORMAL.
        int type = SensorManager.SENSOR_DELAY_NORMAL;
        switch (gyroscopeBean.interval) {
            case "game":
                type = SensorManager.SENSOR_DELAY_GAME;
                break;
            case "ui":
                type = SensorManager.SENSOR_DELAY_UI;
                break;
        }
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(this, mSensor, type);
        } else {
            // The error is returned when there is no sensor service or no gyroscope, and success
            // is skipped.
            TUNIResultUtil.error(errorCallback, TUNIPluginError.BASEKIT_SENSORS_INIT_ERROR);
            return;
        }
        TUNIResultUtil.success(successCallback);
    }

    @Override
    public void stopGyroscope(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Stopping leaves isOnListener unchanged, so a later start forwards events again without
        // another onGyroscopeChange.
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this);
        } else {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.BASEKIT_SENSORS_INIT_ERROR);
            return;
        }
        TUNIResultUtil.success(successCallback);
    }
}
