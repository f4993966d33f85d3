package com.calverex.smart.android.common.cdmbluetooth;

import androidx.annotation.Nullable;

/**
 * The presence events of a companion device that are handed on to the host app. The first four
 * carry the numbers of the platform's device presence events (DevicePresenceEvent.EVENT_*);
 * SERVICE_WAKE_HINT is this app's own, sent when the companion service is woken without one.
 */
public enum CdmPresenceEventType {
    BLE_APPEARED(0),
    BLE_DISAPPEARED(1),
    BT_CONNECTED(2),
    BT_DISCONNECTED(3),
    SERVICE_WAKE_HINT(1000);

    private final int systemValue;

    CdmPresenceEventType(int systemValue) {
        this.systemValue = systemValue;
    }

    public int getSystemValue() {
        return systemValue;
    }

    /** The event with this number, or null when no event has it. */
    @Nullable
    public static CdmPresenceEventType fromSystemValue(int value) {
        for (CdmPresenceEventType type : values()) {
            if (type.systemValue == value) return type;
        }
        return null;
    }
}
