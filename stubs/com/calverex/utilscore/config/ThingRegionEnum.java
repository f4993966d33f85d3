// Stand-in for the device SDK's app regions.
package com.calverex.utilscore.config;

public enum ThingRegionEnum {
    CHINA("cn"),
    INTERNATION("intl");

    private final String value;

    ThingRegionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
