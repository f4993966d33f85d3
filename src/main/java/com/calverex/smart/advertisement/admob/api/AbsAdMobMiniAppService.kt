/*
 * Declares the ad service that mini-apps use. It covers rewarded ads, native ads, a multi-round
 * rewarded play flow, preloading, UMP consent, streaming loads and a daily check-in calendar
 * reminder. Callers register listeners through the setters, and the implementation reports events
 * back through them. Subclasses extend MicroService and must implement every abstract member. The
 * open members have fallback bodies for subclasses that do not override them.
 */
package com.calverex.smart.advertisement.admob.api

import android.app.Activity
import android.content.Context
import android.view.View
import com.calverex.smart.api.service.MicroService
import kotlin.jvm.JvmOverloads

/**
 * 轻应用专用的 AdMob 扩展服务接口。
 */
abstract class AbsAdMobMiniAppService : MicroService() {

    // --- 1. 核心生命周期与事件回调 ---
    abstract fun setRewardedAdListener(listener: IAdMobRewardedListener?)

    @JvmOverloads
    open fun showRewardedAd(
        bizCode: String,
        source: String,
        posCode: String = "pos_rewardedAd",
        countdownSeconds: Int = -1
    ) {
    }
    abstract fun destroyRewardedAd()
    abstract fun isRewardedAdReady(): Boolean
    abstract fun isRewardedInterstitialAdReady(): Boolean

    abstract fun setNativeAdListener(listener: IAdMobNativeAdListener?)
    abstract fun getNativeAdView(context: Context): View?
    abstract fun isNativeAdReady(): Boolean
    abstract fun destroyNativeAd()

    abstract fun destroyAll()

    // --- 2. 激励广告串联多轮播放专属能力 ---
    abstract fun setPlayFlowListener(listener: IRewardedPlayFlowListener?)
    abstract fun queryPanelInfo(pid: String?)
    abstract fun exitPanel()

    // --- 3. 启动预加载编排 ---
    open fun preloadAds(posCodes: List<String>, callback: IPreloadResult) {
        // The base body finishes at once with showBanner false, so a caller waiting on preload is
        // not left hanging.
        callback.onComplete(false)
    }

    /**
     * The base body never calls onComplete or onError. A caller that waits on either one needs an
     * override.
     */
    open fun requestUmpConsent(onComplete: Runnable, onError: Runnable) {
    }

    // --- 4. 流式加载与单个版位加载 ---
    abstract fun loadAds(posCodes: List<String>, callback: IAdLoadCallback)

    // --- 接口定义 ---
    interface IPreloadResult {
        fun onComplete(showBanner: Boolean)
    }

    interface IAdLoadCallback {
        fun onLoadSuccess(posCode: String)
        fun onLoadFailed(posCode: String, errorCode: Int, errorMsg: String)
    }

    // --- 5. 签到提醒能力 ---

    /**
     * 请求系统权限并订阅每日签到提醒日历
     */
    abstract fun requestCheckInReminder(
        activity: Activity,
        startDate: Long,            // 开始日期
        endDays: Int,               // 持续几天
        title: String?,             // 提醒文案
        notes: String?,             // 事件描述
        alarmMinutes: Int,          // 提前几分钟提醒
        callback: ICheckInReminderCallback
    )
}
