// Stand-in for the analytics SDK's event helper: analytics is not part of this build, so events are only logged.
package com.calverex.stencil.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class UmengHelper {
    private UmengHelper() {
    }

    public static void event(Context context, String eventId, Map<String, String> params) {
        Log.d("UmengHelper", eventId + " " + params);
    }
}
