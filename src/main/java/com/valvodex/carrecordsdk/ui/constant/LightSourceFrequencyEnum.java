/*
 * Two light-source frequency options whose value is the display text, such as "50HZ".
 */
package com.valvodex.carrecordsdk.ui.constant;

public enum LightSourceFrequencyEnum {
    FREQUENCY_50("50HZ"),
    FREQUENCY_60("60HZ");

    private String value;
    LightSourceFrequencyEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
