// Stand-in for the ad SDK's AMPSInterstitialLoadEventListener: told how an interstitial ad went.
package xyz.calretra.amps.ad.interstitial;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSInterstitialLoadEventListener {
    void onAmpsAdLoaded();

    void onAmpsAdFailed(AMPSError error);

    void onAmpsAdClicked();

    void onAmpsAdShow();

    void onAmpsAdDismiss();

    void onAmpsSkippedAd();

    void onAmpsVideoPlayStart();

    void onAmpsVideoPlayEnd();
}
