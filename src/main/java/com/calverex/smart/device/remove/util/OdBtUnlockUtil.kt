package com.calverex.smart.device.remove.util

import android.content.Context

/** The outdoor Bluetooth-unlock records: a device that has reported an unlock pairing is kept by id. */
object OdBtUnlockUtil {
    private const val PREFS = "od_bt_unlock_report"

    @JvmStatic
    fun reportDataIsExit(context: Context, devId: String): Boolean {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(devId)
    }
}
