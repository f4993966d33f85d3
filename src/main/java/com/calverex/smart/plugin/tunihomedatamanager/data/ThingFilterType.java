package com.calverex.smart.plugin.tunihomedatamanager.data;

/**
 * The categories of the home card list that the home card service is asked for.
 */
public enum ThingFilterType {
    Common(0),
    Scene(1),
    Device(2);

    private final int value;

    ThingFilterType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
