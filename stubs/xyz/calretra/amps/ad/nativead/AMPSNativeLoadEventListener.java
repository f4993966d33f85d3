// Stand-in for the ad SDK's AMPSNativeLoadEventListener: told how a native express ad request ended.
package xyz.calretra.amps.ad.nativead;

import java.util.List;

import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.calretra.amps.common.AMPSError;

public abstract class AMPSNativeLoadEventListener {
    public abstract void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> resultList);

    public abstract void onAmpsAdFailed(AMPSError error);
}
