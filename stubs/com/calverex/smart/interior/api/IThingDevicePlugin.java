// Stand-in for the device SDK's IThingDevicePlugin: the plugin that holds the device list service.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.device.filetrans.IThingFileTransfer;
import com.calverex.smart.sdk.device.filetrans.NoDeviceFileTransfer;

public interface IThingDevicePlugin {
    IThingDeviceListManager getThingSmartDeviceInstance();

    /** The cache of loaded devices; no device cloud here, so it holds none. */
    default IThingDevListCacheManager getDevListCacheManager() {
        return devId -> null;
    }

    /** The file transfer with the user's devices; no devices here, so every request fails. */
    default IThingFileTransfer getFileTransferInstance() {
        return NoDeviceFileTransfer.INSTANCE;
    }

    /** The SDK's cache of the loaded devices and their products. */
    default com.calverex.smart.home.sdk.ThingHomeSdk.DataInstance getThingDeviceDataInstance() {
        return com.calverex.smart.home.sdk.ThingHomeSdk.getDataInstance();
    }

    /** The cloud's MQTT channel; there is no device cloud here, so there is none. */
    default IThingMqttChannel getMqttChannelInstance() {
        return null;
    }
}
