// Stand-in for the device SDK's device-list helpers: the list's log and app-wide resources.
package com.calverex.smart.device.list.api.ext

import android.util.Log
import com.calverex.smart.api.MicroContext

fun logDevList(msg: String) {
    Log.d("DeviceList", msg)
}

fun getDimGlobal(res: Int): Int = MicroContext.getApplication().resources.getDimensionPixelSize(res)

fun getStringGlobal(res: Int): String = MicroContext.getApplication().getString(res)
