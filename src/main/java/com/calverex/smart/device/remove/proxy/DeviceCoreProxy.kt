/*
 * Collects the remove bundle's lookups into static helpers: devices and device data from the home
 * SDK, Bluetooth and share plugins from the plugin manager, the device service from the
 * micro-service manager, and the network error handler. Each call does its lookup again, because
 * nothing is cached here.
 */
package com.calverex.smart.device.remove.proxy

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.interior.api.IThingDeviceSharePlugin
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean

/** The remove bundle's way to the device core: devices, their data, Bluetooth, sharing and error tips. */
class DeviceCoreProxy {
    companion object {
        @JvmStatic
        fun getDevice(devId: String): IThingDevice? = ThingHomeSdk.newDeviceInstance(devId)

        @JvmStatic
        fun getDeviceInfo(devId: String): DeviceBean? = ThingHomeSdk.getDataInstance().getDev(devId)

        /**
         * Runs the plugin lookup on each read and may yield null; without JvmStatic, Java code
         * reaches it through the Companion.
         */
        val thingBlePlugin: IThingBlePlugin?
            get() = PluginManager.service(IThingBlePlugin::class.java)

        val thingDeviceSharePlugin: IThingDeviceSharePlugin?
            get() = PluginManager.service(IThingDeviceSharePlugin::class.java)

        /**
         * Looked up by the abstract class's full name; the result is nullable, so callers must
         * handle a missing service.
         */
        @JvmStatic
        fun getDeviceService(): AbsDeviceService? =
            MicroServiceManager.getInstance().findServiceByInterface(AbsDeviceService::class.java.name)

        /**
         * Returns the NetworkErrorHandler instance itself, so the result is never null.
         */
        @JvmStatic
        fun getNetworkErrorHandlerService(): NetworkErrorHandler = NetworkErrorHandler
    }
}
