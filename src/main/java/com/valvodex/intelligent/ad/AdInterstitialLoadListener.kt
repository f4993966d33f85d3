/*
 * Shows an interstitial ad as soon as the SDK reports it loaded, using the Activity held in
 * context. Every other callback, including failure, skip and video playback, only writes a log
 * line tagged with getClassSimpleName(). Both the ad holder and the context must be set before
 * loading starts.
 */
package com.valvodex.intelligent.ad

import android.app.Activity
import android.content.Context
import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.interstitial.AMPSInterstitialLoadEventListener
import xyz.calretra.amps.common.AMPSError

class AdInterstitialLoadListener : AMPSInterstitialLoadEventListener {
    lateinit var interstitial: AdInterstitial
    var context: Context? = null

    override fun onAmpsAdLoaded() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAdLoad")
        // context must hold an Activity here, since the cast throws for any other Context and for
        // null. interstitial must also be assigned already.
        interstitial.getInterstitialAd()?.show(context as Activity)
    }

    override fun onAmpsAdFailed(ampsError: AMPSError) {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAdError code:" + ampsError.code + "; message:" + ampsError.message)
    }

    override fun onAmpsAdClicked() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAmpsAdClicked")
    }

    override fun onAmpsAdShow() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAmpsAdShow")
    }

    override fun onAmpsAdDismiss() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAmpsAdDismiss")
    }

    override fun onAmpsSkippedAd() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAmpsSkippedAd")
    }

    override fun onAmpsVideoPlayStart() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAmpsVideoPlayStart")
    }

    override fun onAmpsVideoPlayEnd() {
        Logger.d("amps_log_tag ${this@AdInterstitialLoadListener.getClassSimpleName()} onAmpsVideoPlayEnd")
    }
}
