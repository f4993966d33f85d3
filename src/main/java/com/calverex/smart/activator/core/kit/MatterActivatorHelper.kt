/*
 * Routes Matter commissioning calls to the core kit's Matter activator instance when one is
 * available. Each operation first calls isSupportMatter, which checks that the instance is
 * non-null and logs a message otherwise. When it is missing, the operation does nothing, parsing
 * returns null, and connectDevice reports an error to the builder's callback. The object keeps no
 * state, so every call fetches the instance again.
 */
package com.calverex.smart.activator.core.kit

import android.os.Build

import androidx.annotation.RequiresApi

import com.calverex.sdk.matter.activator.SetupPayload
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.inter.IThingMatterOperate
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.sdk.api.IThingMatterAvailableWiFiListCallback
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder
import com.calverex.smart.sdk.bean.ConnectResult

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
object MatterActivatorHelper : IThingMatterOperate {

    /**
     * 搜索WiFi
     */
    override fun searchAvailableWiFiList(
        connectResult: ConnectResult,
        callback: IThingMatterAvailableWiFiListCallback
    ) {
        if (isSupportMatter()) {
            // The safe call is still needed because the instance is fetched again here rather than
            // reused from the check.
            ThingActivatorDeviceCoreKit.getMatterActivatorInstance()?.searchMatterDeviceAvailableWiFiList(connectResult,callback)
        }
    }

    override fun continueCommissioningAfterAttestationFailure(
        deviceControllerPtr: Long,
        devicePtr: Long,
        ignoreAttestationFailure: Boolean
    ) {
        if (isSupportMatter()) {
            ThingActivatorDeviceCoreKit.getMatterActivatorInstance()?.continueCommissioningDevice(
                deviceControllerPtr,
                devicePtr, ignoreAttestationFailure
            )
        }
    }

    override fun checkMatterCodeInvalid(qrCodeStr: String): SetupPayload? {
        // Returns null both when Matter is unavailable and when parseSetupCode itself yields null,
        // so callers cannot tell these cases apart.
        if (!isSupportMatter()) {
            return null
        }
        return ThingActivatorDeviceCoreKit.getMatterActivatorInstance()?.parseSetupCode(qrCodeStr)

    }

    override fun connectDevice(builder: ConnectDeviceBuilder) {
        if (!isSupportMatter()) {
            // This is the only operation that tells the caller about missing support, through the
            // connect callback with a fixed code and message.
            builder.connectCallback.onError("6004", "current sdk is not support matter ability !!!")
            return
        }
        ThingActivatorDeviceCoreKit.getMatterActivatorInstance()?.connectDevice(builder)
    }

    override fun cancelActivator() {
        if (isSupportMatter()) {
            ThingActivatorDeviceCoreKit.getMatterActivatorInstance()?.cancelActivator()
        }
    }

    override fun isSupportMatter(): Boolean {
        // Support means only that the core kit currently returns a non-null Matter activator.
        if (null != ThingActivatorDeviceCoreKit.getMatterActivatorInstance()) {
            return true
        }
        "current sdk is not support matter ability !!!".loge()
        return false
    }

}
