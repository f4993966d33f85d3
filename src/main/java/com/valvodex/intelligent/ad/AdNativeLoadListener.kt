/*
 * Passes the native ad SDK's load result to AdNative. A successful load stores the returned ads
 * and, when a container is set, renders the first one with the four callbacks. A failed load logs
 * and runs onLoadFailCallBack.
 */
package com.valvodex.intelligent.ad

import android.view.ViewGroup
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.nativead.AMPSNativeLoadEventListener
import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.calretra.amps.common.AMPSError

class AdNativeLoadListener : AMPSNativeLoadEventListener() {
    lateinit var adNative: AdNative
    var container: ViewGroup? = null

    var onLoadSuccessCallBack: (() -> Unit)? = null
    var onClickCallBack: (() -> Unit)? = null
    var onAdDismissCallBack: (() -> Unit)? = null
    var onLoadFailCallBack: (() -> Unit)? = null

    /**
     * The callbacks are read at load time, so they must be set before the load completes. adNative
     * must already be assigned, and with container null the list is kept but nothing renders.
     */
    override fun onAmpsAdLoad(resultList: MutableList<AMPSNativeAdExpressInfo>) {
        Logger.d("amps_log_tag native onAmpsAdLoad")
        adNative.adList = resultList
        container?.let {
            adNative.renderFirstAd(
                it,
                onLoadSuccessCallBack,
                onClickCallBack,
                onAdDismissCallBack,
                onLoadFailCallBack
            )
        }
    }

    override fun onAmpsAdFailed(ampsError: AMPSError) {
        Logger.d("amps_log_tag native onAmpsAdFailed code:" + ampsError.code + "; message:" + ampsError.message)
        onLoadFailCallBack?.invoke()
    }

}
