package unnamed

import android.text.TextUtils

import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object TimeZoneOffsetHelper {

    /**
     * The offset is taken from the default zone's current UTC offset, formatted with its sign.
     * For example, an offset of five and a half hours gives "+05:30".
     */
    fun getTimeZoneOffset(): String {
        // Used when no default zone is available.
        var zoneOffsetStr = "+08:00"
        TimeZone.getDefault()?.let { timeZone ->
            val offsetMinutes = timeZone.getOffset(System.currentTimeMillis()) / 60000
            val displayName = String.format(
                Locale.US, "%s%02d:%02d", if (offsetMinutes < 0) "-" else "+",
                abs(offsetMinutes) / 60, abs(offsetMinutes) % 60
            )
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
