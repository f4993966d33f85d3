/*
 * Two speed units; value is the label shown, "KM/H" or "MPH".
 */
package com.valvodex.carrecordsdk.ui.constant;

//速度单位枚举
public enum SpeedUnitEnum {

    KM_UNIT("KM/H"),MP_UNIT("MPH");

    private String value;

    SpeedUnitEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
