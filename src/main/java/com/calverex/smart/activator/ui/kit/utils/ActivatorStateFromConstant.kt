package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig

/** Which pairing entries the app's pack config turns on; each falls back to the app's bool resource. */
object ActivatorStateFromConstant {

    fun isSupportBluetooth(): Boolean = ActivatorContext.isSupportBluetooth()

    fun isSupportAutoScan(): Boolean = PackConfig.getBoolean(
        "is_support_auto_scan",
        ThingSdk.getApplication().resources.getBoolean(R.bool.is_support_auto_scan)
    )

    fun isSupportCameraScan(): Boolean = PackConfig.getBoolean(
        "is_support_camera_scan",
        ThingSdk.getApplication().resources.getBoolean(R.bool.is_support_camera_scan)
    )
}
