/*
 * Singleton that starts and stops the recording service by passing the caller's Context straight
 * to DeviceStatusManager.
 */
package com.calverex.smart.earphone.enhance

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.calverex.smart.earphone.enhance.manager.DeviceStatusManager

object AIRecordManager : IAIRecordManager {
    /**
     * 启动服务
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun startService(context: Context) {
        // Callers must be on API 18 or higher, as the annotation requires.
        DeviceStatusManager.startService(context)
    }

    override fun stopService(context: Context) {
        DeviceStatusManager.stopService(context)
    }
}
