/*
 * Drives a caller-supplied container from banner ad events. A successful load makes the container
 * visible and shows the ad inside it. A click or dismissal hides it, and a click also runs
 * onClickCallback. Failure and show events are only logged.
 */
package com.valvodex.intelligent.ad

import android.view.View
import android.view.ViewGroup
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.banner.AMPSBannerLoadEventListener
import xyz.calretra.amps.common.AMPSError

class AdBannerLoadListener : AMPSBannerLoadEventListener {
    /**
     * Must be assigned before a load succeeds with container set, because onAmpsAdLoaded reads it
     * inside the container block.
     */
    lateinit var banner: AdBanner
    var container: ViewGroup? = null

    var onClickCallback: (() -> Unit)? = null

    override fun onAmpsAdLoaded() {
        Logger.d("amps_log_tagbanner onAmpsAdLoaded")
        container?.visibility = View.VISIBLE
        container?.let {
            banner.getBannerAd()?.show(it)
        }
    }

    override fun onAmpsAdFailed(ampsError: AMPSError) {
        Logger.d("amps_log_tag banner onAmpsAdFailed code:" + ampsError.code + "; message:" + ampsError.message)
    }

    override fun onAmpsAdClicked() {
        Logger.d("amps_log_tagbanner onAmpsAdClicked")
        container?.visibility = View.GONE
        onClickCallback?.invoke()
    }

    override fun onAmpsAdShow() {
        Logger.d("amps_log_tagbanner onAmpsAdShow")
    }

    override fun onAmpsAdDismiss() {
        Logger.d("amps_log_tagbanner onAmpsAdDismiss")
        container?.visibility = View.GONE
    }
}
