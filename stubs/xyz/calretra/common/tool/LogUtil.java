// Stand-in for the ad SDK's log helper: writes to android.util.Log.
package xyz.calretra.common.tool;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
