package unnamed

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
            zoneOffsetStr = String.format(
                Locale.US, "%s%02d:%02d", if (offsetMinutes < 0) "-" else "+",
                abs(offsetMinutes) / 60, abs(offsetMinutes) % 60
            )
        }
        return zoneOffsetStr
    }

}
