package unnamed

import android.text.TextUtils

import java.util.TimeZone

object TimeZoneOffsetHelper {

    /**
     * The offset is taken from the default zone's display name, starting at its first '+' (else
     * '-'). For example, "GMT+0530" gives "+05:30".
     */
    fun getTimeZoneOffset(): String {
        // Used when the display name has neither sign.
        var zoneOffsetStr = "+08:00"
        TimeZone.getDefault()?.let { timeZone ->
            val displayName = timeZone?.displayName
            if (!TextUtils.isEmpty(displayName)) {
                var index = displayName?.indexOf("+") ?: 0
                if (index == -1) {
                    index = displayName?.indexOf("-") ?: 0
                }
                if (index != -1) {
                    zoneOffsetStr = displayName?.substring(index).toString()
                }
                if (!zoneOffsetStr.contains(":")) {
                    val firstPart = zoneOffsetStr.substring(0, 3)
                    val secondPart = zoneOffsetStr.substring(3)
                    return "$firstPart:$secondPart"
                }
            }
        }
        return zoneOffsetStr
    }

}
