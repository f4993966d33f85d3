/*
 * Holds the banner ad that AdBannerLoadListener shows once loading succeeds.
 */
package com.valvodex.intelligent.ad

import xyz.calretra.amps.ad.banner.AMPSBannerAd

class AdBanner : IAdFunctionInterface {
    private var bannerAd: AMPSBannerAd? = null

    fun getBannerAd(): AMPSBannerAd? {
        return bannerAd
    }

}
