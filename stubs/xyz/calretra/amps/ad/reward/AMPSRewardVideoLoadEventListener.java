// Stand-in for the ad SDK's AMPSRewardVideoLoadEventListener: told how a reward video went.
package xyz.calretra.amps.ad.reward;

import java.util.Map;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSRewardVideoLoadEventListener {
    void onAmpsAdCached();

    void onAmpsAdDismiss();

    void onAmpsAdFailed(AMPSError error);

    void onAmpsAdLoad();

    void onAmpsAdRewardArrived(boolean isRewardValid, int rewardType, Map<Object, Object> extraInfo);

    void onAmpsAdShow();

    void onAmpsAdVideoClick();

    void onAmpsAdVideoComplete();

    void onAmpsAdVideoError();
}
