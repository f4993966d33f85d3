/*
 * Holds the interstitial ad that AdInterstitialLoadListener shows on an Activity once it loads.
 */
package com.valvodex.intelligent.ad

import xyz.calretra.amps.ad.interstitial.AMPSInterstitialAd

class AdInterstitial : IAdFunctionInterface {
    private var interstitialAd: AMPSInterstitialAd? = null

    fun getInterstitialAd(): AMPSInterstitialAd? {
        return interstitialAd
    }

}
