/*
 * Holds the reward video ad object so its load listener can show it.
 */
package com.valvodex.intelligent.ad

import xyz.calretra.amps.ad.reward.AMPSRewardVideoAd

class AdRewardVideo : IAdFunctionInterface {
    var rewardVideoAd: AMPSRewardVideoAd? = null
}
