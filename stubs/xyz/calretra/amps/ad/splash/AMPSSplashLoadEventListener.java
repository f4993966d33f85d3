// Stand-in for the ad SDK's AMPSSplashLoadEventListener: told how a splash ad request went.
package xyz.calretra.amps.ad.splash;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSSplashLoadEventListener {
    void onAmpsAdClicked();

    void onAmpsAdDismiss();

    void onAmpsAdFailed(AMPSError error);

    void onAmpsAdLoaded();

    void onAmpsAdShow();
}
