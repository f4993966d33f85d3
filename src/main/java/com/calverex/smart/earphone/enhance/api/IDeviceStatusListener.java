package com.calverex.smart.earphone.enhance.api;

import java.util.Map;

/**
 * Told by the device status managers when a device changes: its online state, its removal and its
 * data points. A listener overrides only what it needs.
 */
public interface IDeviceStatusListener {
    default void onStatusChanged(String devId, boolean online) {
    }

    default void onRemoved(String devId) {
    }

    default void onDpUpdate(String devId, Map<String, Object> dpStr) {
    }
}
