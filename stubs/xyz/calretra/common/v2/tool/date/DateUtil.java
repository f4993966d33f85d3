// Stand-in for the ad SDK's date helper: the time in milliseconds the given number of days ago.
package xyz.calretra.common.v2.tool.date;

public class DateUtil {
    public static long getTimeMillisBeforeDay(int days) {
        return System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }
}
