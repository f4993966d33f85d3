// Stand-in for the device SDK activator core's Matter operations that the pairing pages call.
package com.calverex.smart.activator.core.kit.inter

import com.calverex.sdk.matter.activator.SetupPayload
import com.calverex.smart.sdk.api.IThingMatterAvailableWiFiListCallback
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder
import com.calverex.smart.sdk.bean.ConnectResult

/**
 * Declares the operations only. ThingActivatorCoreKit.getMatterOperateManager returns
 * MatterActivatorHelper.INSTANCE for this interface.
 */
interface IThingMatterOperate {
    fun searchAvailableWiFiList(connectResult: ConnectResult, callback: IThingMatterAvailableWiFiListCallback)

    fun continueCommissioningAfterAttestationFailure(deviceControllerPtr: Long, devicePtr: Long, ignoreAttestationFailure: Boolean)

    fun checkMatterCodeInvalid(qrCodeStr: String): SetupPayload?

    fun connectDevice(builder: ConnectDeviceBuilder)

    fun cancelActivator()

    fun isSupportMatter(): Boolean
}
