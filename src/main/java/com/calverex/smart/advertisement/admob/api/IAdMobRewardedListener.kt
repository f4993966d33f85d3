package com.calverex.smart.advertisement.admob.api

/**
 * 激励广告回调接口
 */
interface IAdMobRewardedListener {
    /** 广告加载就绪 */
    fun onAdLoaded()

    /** 广告加载失败 */
    fun onAdFailedToLoad(errorCode: Int, errorMsg: String)

    /** 广告开始全屏展示 */
    fun onAdShowedFullScreenContent()

    /** 广告展示失败 */
    fun onAdFailedToShowFullScreenContent(errorCode: Int, errorMsg: String)

    /**
     * 广告曝光
     */
    fun onAdImpression()

    /**
     * 广告全屏展示被关闭
     */
    fun onAdDismissedFullScreenContent()

    /** 触摸/点击激励广告 */
    fun onAdClicked()
}
