// Stand-in for the device SDK's statistics reporter of the home toolbar: events are only logged.
package com.calverex.smart.homepage.toolbar.util

import android.util.Log

object StatUtil {
    @JvmStatic
    @JvmOverloads
    fun setStatEvent(eventId: String, params: Map<String, Any?>? = null) {
        Log.d("StatUtil", "event $eventId $params")
    }
}
