// Stand-in for the device SDK's network holder: the HTTP client the SDK's requests share, here a
// plain OkHttp client made once.
package com.calverex.smart.android.network;

import okhttp3.OkHttpClient;

public final class ThingSmartNetWork {
    private static volatile OkHttpClient client;

    private ThingSmartNetWork() {
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (ThingSmartNetWork.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
                }
            }
        }
        return client;
    }

    /** The application the SDK's network layer runs in. */
    public static android.content.Context getAppContext() {
        return com.calverex.smart.api.MicroContext.getApplication();
    }

    /** Whether the AI stream dumps its audio for debugging: a developer setting of the SDK, off here. */
    public static boolean getAudioDump() {
        return false;
    }

    /** Whether pairing uses the cloud's batch pairing API; there is no device cloud here. */
    public static boolean isUseBatchPair() {
        return false;
    }
}
