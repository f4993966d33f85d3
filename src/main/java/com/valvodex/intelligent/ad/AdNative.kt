/*
 * Renders express native ads into a container and maps their lifecycle onto optional caller
 * callbacks. AdNativeLoadListener stores the loaded list in adList and calls renderFirstAd.
 * renderFirstAd attaches a listener to the first entry before asking it to render. That listener
 * swaps the rendered view into the container and reveals it, then removes and hides it again when
 * the ad is closed. renderFirstAd uses only the first ad in the list.
 */
package com.valvodex.intelligent.ad

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo

class AdNative : IAdFunctionInterface {
    var adList: List<AMPSNativeAdExpressInfo>? = null

    fun renderFirstAd(
        containerFl: ViewGroup,
        onLoadSuccessCallBack: (() -> Unit)?,
        onClickCallBack: (() -> Unit)?,
        onAdDismissCallBack: (() -> Unit)?,
        onLoadFailCallBack: (() -> Unit)?
    ) {
        // A null list skips rendering, but an empty list makes get(0) throw.
        val firstAdInfo = adList?.get(0)
        firstAdInfo?.let {
            // The listener is attached before render() so that the render outcome reaches it.
            bindNativeExpressListener(
                it,
                containerFl,
                onLoadSuccessCallBack,
                onClickCallBack,
                onAdDismissCallBack,
                onLoadFailCallBack
            )
        }
        firstAdInfo?.render()
    }

    fun bindNativeExpressListener(
        info: AMPSNativeAdExpressInfo,
        containerFl: ViewGroup,
        onLoadSuccessCallBack: (() -> Unit)?,
        onClickCallBack: (() -> Unit)?,
        onAdDismissCallBack: (() -> Unit)?,
        onLoadFailCallBack: (() -> Unit)?
    ) {
        info.setAMPSNativeAdExpressListener(object : AMPSNativeAdExpressListener() {
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                Logger.d("amps_log_tag native onRenderSuccess")
                containerFl.removeAllViews()
                // -1 is MATCH_PARENT for both sides and gravity 17 is Gravity.CENTER, so the ad
                // fills the container and is centred in it. Calling removeAllViews first keeps
                // only one ad view.
                val layoutParams = FrameLayout.LayoutParams(-1, -1)
                layoutParams.gravity = 17
                containerFl.addView(view, layoutParams)
                onLoadSuccessCallBack?.invoke()
                // The container turns visible 100 ms after the success callback has run.
                containerFl.postDelayed({
                    containerFl.visibility = View.VISIBLE
                }, 100L)
            }

            // The container is left unchanged, and only the caller hears of the failure.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                Logger.d("amps_log_tag native onRenderFail code:" + code + "; message:" + msg)
                onLoadFailCallBack?.invoke()
            }

            override fun onAdShow() {
                Logger.d("amps_log_tag native onAdShow")
            }

            override fun onAdClicked() {
                Logger.d("amps_log_tag native onAdClicked")
                onClickCallBack?.invoke()
            }

            override fun onAdClosed(view: View?) {
                Logger.d("amps_log_tag native onAdClosed")
                containerFl.removeView(view)
                containerFl.visibility = View.GONE
                onAdDismissCallBack?.invoke()
            }
        })
    }
}
