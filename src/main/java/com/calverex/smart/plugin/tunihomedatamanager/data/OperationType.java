package com.calverex.smart.plugin.tunihomedatamanager.data;

/**
 * What the mini app asks of a scene: run it, or switch its automation on or off.
 */
public enum OperationType {
    EXEC(0),
    ENABLE(1),
    DISABLE(2);

    private final int value;

    OperationType(int value) {
        this.value = value;
    }

    /** @return the operation of this value, or null when none has it */
    public static OperationType getByValue(int value) {
        for (OperationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public boolean isEnableOrDisable() {
        return this == ENABLE || this == DISABLE;
    }
}
