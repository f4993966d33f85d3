/*
 * Holds the splash ad object that the splash load listener later shows.
 */
package com.valvodex.intelligent.ad

import xyz.calretra.amps.ad.splash.AMPSSplashAd

class AdSplash:IAdFunctionInterface {
    var splashAd: AMPSSplashAd? = null
}
