// Stand-in for the push SDK's JPushInterface: no push service here; an alias is only kept in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";
    /** The result code given when no push service is there to take an alias. */
    public static final int NO_PUSH_SERVICE = -1;
    private static boolean debugMode;
    private static volatile String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: no push service in this build");
        }
    }

    /** Keeps the alias; the callback hears NO_PUSH_SERVICE, as no server registers it. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(NO_PUSH_SERVICE, newAlias, null);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
