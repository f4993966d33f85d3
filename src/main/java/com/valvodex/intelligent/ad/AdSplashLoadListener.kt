/*
 * Handles splash ad events by logging each one, showing the loaded ad inside the given container,
 * and passing failure and dismissal to the optional callbacks. The AdSplash wrapper's splashAd
 * must be set before loading ends, otherwise the container is made visible but stays empty.
 */
package com.valvodex.intelligent.ad

import android.view.View
import android.view.ViewGroup
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener
import xyz.calretra.amps.common.AMPSError

class AdSplashLoadListener(private val container: ViewGroup?, private val splash:AdSplash,
                           private val onLoadFailed:(()->Unit)? = null, private val onDismissed:(()->Unit)? = null):AMPSSplashLoadEventListener{
    override fun onAmpsAdClicked() {
        Logger.d("amps_log_tag splash onAmpsAdClicked")
    }

    override fun onAmpsAdDismiss() {
        Logger.d("amps_log_tag splash onAmpsAdDismiss")
        // Without an onDismissed callback, dismissal is only logged.
        onDismissed?.invoke()
    }

    override fun onAmpsAdFailed(ampsError: AMPSError) {
        Logger.d("amps_log_tag splash onAdError code: ${ampsError.code}; message: ${ampsError.message}")
        // The error code and message are logged first; the callback itself receives no error
        // details.
        onLoadFailed?.invoke()
    }

    override fun onAmpsAdLoaded() {
        Logger.d("amps_log_tag splash onAdLoad")
        // Visibility is set before the null check, so a null container is simply skipped.
        container?.visibility = View.VISIBLE
        if (container!= null) {
            // Runs only with a non-null container, which becomes the ad's host view.
            splash.splashAd?.show(container)
        }
    }

    override fun onAmpsAdShow() {
        Logger.d("amps_log_tag splash onAmpsAdShow")
    }
}
