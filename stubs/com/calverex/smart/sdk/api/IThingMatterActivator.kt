// Stand-in for the device SDK's Matter activator (scan, commission and connect Matter devices). The Matter
// library is not part of this build, so the core kit hands out no instance of it.
package com.calverex.smart.sdk.api

import com.calverex.sdk.matter.activator.SetupPayload
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder
import com.calverex.smart.sdk.bean.ConnectResult

interface IThingMatterActivator {
    fun searchMatterDeviceAvailableWiFiList(connectResult: ConnectResult, callback: IThingMatterAvailableWiFiListCallback)

    fun continueCommissioningDevice(deviceControllerPtr: Long, devicePtr: Long, ignoreAttestationFailure: Boolean)

    fun parseSetupCode(qrCodeStr: String): SetupPayload?

    fun connectDevice(builder: ConnectDeviceBuilder)

    fun cancelActivator()
}
