/*
 * Answers phone capability checks from the package manager's system features.
 */
package com.calverex.smart.device.list.api.util

import android.content.Context
import android.content.pm.PackageManager

object ConfigUtil {
    /**
     * Whether the phone has Bluetooth LE.
     */
    @JvmStatic
    fun hasSupportBLE(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}
