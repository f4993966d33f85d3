// Stand-in for the device SDK's TUNIReportUtils: records plugin event pushes in the log (no report service).
package com.calverex.android.universal.base;

import android.util.Log;

public class TUNIReportUtils {
    public static void reportTTTEventPush(TUNIContext context, String channelName, TUNIEvent<?> event) {
        Log.d("TUNIReportUtils", "event push " + channelName + ": " + (event == null ? null : event.eventName));
    }
}
