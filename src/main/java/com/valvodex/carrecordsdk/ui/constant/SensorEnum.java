/*
 * Three collision-sensitivity levels, each with a numeric value and a label read from string
 * resources when the class loads.
 */
package com.valvodex.carrecordsdk.ui.constant;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.utils.SdkContextUtil;

//碰撞灵敏度枚举
public enum SensorEnum {

    /**
     * Declared highest first, so ordinal 0 holds value 3 and no value equals its ordinal;
     * GSENSOR_LOW is 1.
     */
    GSENSOR_HIGH(3, SdkContextUtil.getContext().getResources().getString(R.string.str_high_sensor)),
    GSENSOR_MED(2, SdkContextUtil.getContext().getResources().getString(R.string.str_mid_sensor)),
    GSENSOR_LOW(1, SdkContextUtil.getContext().getResources().getString(R.string.str_low_sensor));

    private final int sensorValue;
    private final String sensorStr;

    SensorEnum(int sensorValue, String sensorStr) {
        this.sensorValue = sensorValue;
        this.sensorStr = sensorStr;
    }

    public String getSensorStr() {
        return sensorStr;
    }

    public int getSensorValue() {
        return sensorValue;
    }
}
