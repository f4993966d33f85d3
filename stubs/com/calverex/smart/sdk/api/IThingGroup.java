// Stand-in for the device SDK's IThingGroup: one cloud device group. No device cloud here, so dismissing fails.
package com.calverex.smart.sdk.api;

public interface IThingGroup {
    void dismissGroup(IResultCallback callback);

    /** Listens to the group's changes; no device cloud here, so none ever comes. */
    default void registerGroupListener(IGroupListener listener) {
    }

    default void unRegisterGroupListener() {
    }

    default void onDestroy() {
    }

    /** Sends dp values (JSON, by dp id) to the group's devices; no device cloud here, so it fails. */
    default void publishDps(String dps, IResultCallback callback) {
        callback.onError(com.calverex.smart.android.network.Business.NO_CLOUD_SERVICE, "no device cloud");
    }

    /** Sends dp values by dp code to the group's devices; no device cloud here, so it fails. */
    default void publishDpCodes(java.util.Map<String, Object> dpCodes, IResultCallback callback) {
        callback.onError(com.calverex.smart.android.network.Business.NO_CLOUD_SERVICE, "no device cloud");
    }
}
