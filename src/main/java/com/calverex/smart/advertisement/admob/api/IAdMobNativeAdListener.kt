package com.calverex.smart.advertisement.admob.api

/**
 * AdMob 原生广告生命周期监听器
 */
interface IAdMobNativeAdListener {
    /**
     * 广告加载成功
     */
    fun onAdLoaded()

    /**
     * 广告加载失败
     */
    fun onAdFailedToLoad(errorCode: Int, errorMsg: String)

    /**
     * 广告曝光/展现
     */
    fun onAdImpression()

    /**
     * 用户原生交互点击
     */
    fun onAdClicked()

    /**
     * 广告视图关闭/销毁
     */
    fun onAdClosed()
}
