/*
 * Appends one line per event to a file in app internal storage, holding the event name and its
 * time separated by a comma, on a background coroutine, and only in debug builds.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.stencil.app.GlobalConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 记录方法的耗时
 */
object InvokeTimeSaver {

    val filePath = "invoke_time.txt"

    fun saveInvokeTime(event: String, invokeTime: Long) {
        // Non-debug builds return before touching the file.
        if (!GlobalConfig.DEBUG) {
            return
        }
        // Each call starts a new unscoped coroutine, so concurrent calls may write their lines in
        // any order.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch {
            try {
                val file =
                    File(MicroContext.getApplication().filesDir, filePath)
                file.appendText(event + "," + invokeTime + "\n")
                L.i(TAG, "$event,$invokeTime")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private const val TAG = "AIBUDS_COMMON_InvokeTimeSave"
}
