// Stand-in for the device SDK's IThingDevice: one cloud device.
package com.calverex.smart.sdk.api;

public interface IThingDevice {
    void removeDevice(IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    /** No device cloud here: the listener is never called. */
    default void registerDeviceListener(IDeviceListener listener) {
    }

    default void unRegisterDevListener() {
    }

    /** Sends data points to the device; no device cloud here, so it fails. */
    default void publishCommands(java.util.Map<String, Object> dps, IResultCallback callback) {
        if (callback != null) {
            callback.onError("NO_CLOUD_SERVICE", "no device cloud in this build");
        }
    }

    /** No device cloud here: the listener is never called. */
    default void registerDevListener(IDevListener listener) {
    }

    /** Sends data points (JSON keyed by id) to the device; no device cloud here, so it fails. */
    default void publishDps(String dps, IResultCallback callback) {
        if (callback != null) {
            callback.onError("NO_CLOUD_SERVICE", "no device cloud in this build");
        }
    }

    /** Unbinds the device and clears its data; no device cloud here, so it fails. */
    default void resetFactory(IResultCallback callback) {
        if (callback != null) {
            callback.onError("NO_CLOUD_SERVICE", "no device cloud in this build");
        }
    }

    default void onDestroy() {
    }
}
