// Stand-in for the ad SDK's AMPSBannerLoadEventListener: told how a banner request went.
package xyz.calretra.amps.ad.banner;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSBannerLoadEventListener {
    void onAmpsAdLoaded();

    void onAmpsAdFailed(AMPSError error);

    void onAmpsAdClicked();

    void onAmpsAdShow();

    void onAmpsAdDismiss();
}
