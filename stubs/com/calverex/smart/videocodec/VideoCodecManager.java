// Stand-in for the vendor's video codec native wrapper; init keeps the application context.
package com.calverex.smart.videocodec;

import android.content.Context;

public class VideoCodecManager {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
