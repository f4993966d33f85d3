// Stand-in for the ad SDK's AMPSUnifiedNativeAd: there is no ad service here, so every request fails.
package xyz.calretra.amps.ad.unified;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSUnifiedNativeAd {
    /** The code of the failure every request gets. */
    public static final int ERROR_NO_AD_SERVICE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMPSUnifiedNativeLoadEventListener listener;

    public AMPSUnifiedNativeAd(Context context, AMPSRequestParameters parameters,
                               AMPSUnifiedNativeLoadEventListener listener) {
        this.listener = listener;
    }

    /** The listener hears the failure on the main thread. */
    public void loadAd() {
        main.post(() -> {
            if (listener != null) {
                listener.onAmpsAdFailed(new AMPSError(ERROR_NO_AD_SERVICE, "no ad service in this build"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
