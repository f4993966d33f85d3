package com.calverex.smart.plugin.tunihomedatamanager.data;

/**
 * The tabs of the accessibility (EAA) container that the mini app can select, by their tab key.
 */
public enum EaaTabEnum {
    HOME("home"),
    SCENE("scene");

    private final String value;

    EaaTabEnum(String value) {
        this.value = value;
    }

    /** @return the tab of this key, or null when no tab has it */
    public static EaaTabEnum getByValue(String value) {
        for (EaaTabEnum tab : values()) {
            if (tab.value.equals(value)) {
                return tab;
            }
        }
        return null;
    }
}
