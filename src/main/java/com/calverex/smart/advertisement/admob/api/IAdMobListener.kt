/*
 * Receives load, failure, click, close and impression events for a regular banner or native ad.
 */
package com.calverex.smart.advertisement.admob.api

interface IAdMobListener {
    // --- 常规横幅/原生广告回调 ---
    fun onAdLoaded()
    fun onAdFailedToLoad(errorCode: Int, errorMsg: String)
    fun onAdClicked()
    fun onAdClosed()
    fun onAdImpression()
}
