package com.calverex.smart.device.list.api.util

import android.os.SystemClock
import android.view.Choreographer
import com.calverex.smart.device.list.api.ext.logDevList

/** Times the device list's start: from the call to the next frame drawn, in the list's log. */
object FrameRecorder {
    fun startRecordDeviceList() {
        val start = SystemClock.uptimeMillis()
        Choreographer.getInstance().postFrameCallback {
            logDevList("device list first frame after ${SystemClock.uptimeMillis() - start} ms")
        }
    }
}
