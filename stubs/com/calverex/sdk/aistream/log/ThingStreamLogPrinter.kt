// Stand-in for the device SDK's AI-stream log printer: the stream core's log lines go to the platform log.
package com.calverex.sdk.aistream.log

import android.util.Log
import com.calverex.smart.android.aistream.ThingStreamManager

object ThingStreamLogPrinter : ThingStreamManager.LogPrinter {
    override fun print(level: Int, tag: String, msg: String) {
        Log.println(level, tag, msg)
    }
}
