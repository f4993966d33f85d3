/*
 * Reacts to reward video ad events: every callback writes a debug log under a class-name tag, and
 * only a finished load does more, showing the ad stored in the shared AdRewardVideo wrapper. The
 * wrapper's rewardVideoAd must be assigned before loading finishes, or nothing is shown. The
 * context given at construction must be an Activity, because it is cast to one when showing.
 */
package com.valvodex.intelligent.ad

import android.app.Activity
import android.content.Context
import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.reward.AMPSRewardVideoLoadEventListener
import xyz.calretra.amps.common.AMPSError

class AdRewardVideoLoadListener(private val video: AdRewardVideo, private val context: Context) :
    AMPSRewardVideoLoadEventListener {
    /**
     * A getter, so the tag string is rebuilt on every log call.
     */
    private val logTag: String
        get() = "amps_log_tag ${getClassSimpleName()}"

    override fun onAmpsAdCached() {
        Logger.d("$logTag onAmpsAdCached")
    }

    override fun onAmpsAdDismiss() {
        Logger.d("$logTag onAmpsAdClose")
    }

    override fun onAmpsAdFailed(error: AMPSError?) {
        // A failure is only logged; the caller gets no signal back.
        Logger.d("$logTag onAmpsAdFailed")
    }

    override fun onAmpsAdLoad() {
        Logger.d("$logTag onAmpsAdLoad")
        // A null rewardVideoAd makes this a no-op; a non-Activity context throws
        // ClassCastException here.
        video.rewardVideoAd?.show(context as Activity)
    }

    override fun onAmpsAdRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: MutableMap<Any?, Any?>?) {
        // The reward flag, type and extras are not inspected, so no reward is granted from here.
        Logger.d("$logTag onAmpsAdRewardArrived")
    }

    override fun onAmpsAdShow() {
        Logger.d("$logTag onAmpsAdShow")
    }

    override fun onAmpsAdVideoClick() {
        Logger.d("$logTag onAmpsAdVideoClick")
    }

    override fun onAmpsAdVideoComplete() {
        Logger.d("$logTag onAmpsAdVideoComplete")
    }

    override fun onAmpsAdVideoError() {
        Logger.d("$logTag onAmpsAdVideoError")
    }
}
