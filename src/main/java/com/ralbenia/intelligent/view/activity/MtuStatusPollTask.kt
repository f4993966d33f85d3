/*
 * Timer task that polls whether the device's MTU request is recorded, then cancels itself and
 * sends the device info request.
 */
package com.ralbenia.intelligent.view.activity

import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import java.util.TimerTask
import kotlin.jvm.internal.Ref

internal class MtuStatusPollTask(
    private val activity: SearchDevicesAddActivity,
    private val attempts: Ref.IntRef
) : TimerTask() {

    override fun run() {
        val hasRequestMtu = DeviceInfoModule.getInstance().mtuStatus?.get(activity.deviceSn)
        Logger.d("${activity.logTag} === hasRequestMtu = $hasRequestMtu")
        // The shared counter is checked after incrementing, so even without the flag the request
        // still goes out on the 31st run.
        attempts.element++
        if (hasRequestMtu == true || attempts.element > 30) {
            cancel()
            activity.viewModel.sendDeviceInfoRequest(
                activity.deviceModel ?: "",
                activity.deviceSn,
                activity.deviceType
            )
        }
    }
}
