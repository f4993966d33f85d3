// Stand-in for the device SDK's TUNIApiManager: the dispatcher of plugin API calls. No SDK plugin is
// registered with it here, so every call is answered with an error.
package com.calverex.android.universal.apimanager;

import android.content.Intent;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;

public final class TUNIApiManager {
    private TUNIApiManager() {
    }

    public static void call(TUNIContext context, String module, String method, String params,
                            ITUNIChannelCallback<?> success, ITUNIChannelCallback<?> fail) {
        if (fail != null) {
            fail.invoke(noPlugin(module, method));
        }
    }

    /** @return the call's result, or null when no plugin answers it */
    public static String callSync(TUNIContext context, String module, String method, String params) {
        return null;
    }

    /** No plugin is registered, so there are no constants. */
    public static void getPluginConstantsWithContext(TUNIContext context, ITUNIChannelCallback<?> success,
                                                     ITUNIChannelCallback<?> fail) {
        if (success != null) {
            success.invoke("{}");
        }
    }

    public static void unRegister(TUNIContext context) {
    }

    public static void onActivityResult(TUNIContext context, int requestCode, int resultCode, Intent data) {
    }

    public static void onContainerDestroy(TUNIContext context) {
    }

    public static void onContainerPause(TUNIContext context) {
    }

    public static void onContainerResume(TUNIContext context) {
    }

    public static void onRequestPermissionsResult(TUNIContext context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }

    private static String noPlugin(String module, String method) {
        return "{\"errorCode\":-1,\"errorMsg\":\"no plugin for " + module + "." + method + "\"}";
    }
}
