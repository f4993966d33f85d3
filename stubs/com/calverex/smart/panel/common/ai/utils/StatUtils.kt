// Stand-in for the device SDK's statistics reporter of the panel's AI agents: events are only logged.
package com.calverex.smart.panel.common.ai.utils

import android.os.Bundle
import android.util.Log

object StatUtils {
    @JvmStatic
    fun event(eventId: String, params: Bundle?) {
        Log.d("StatUtils", "event $eventId ${params?.keySet()?.associateWith { params.get(it) }}")
    }
}
