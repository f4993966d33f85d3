// Stand-in for the ad SDK's AMPSUnifiedNativeLoadEventListener: told how a native ad request ended.
package xyz.calretra.amps.ad.unified;

import java.util.List;

import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.calretra.amps.common.AMPSError;

public interface AMPSUnifiedNativeLoadEventListener {
    void onAmpsAdLoad(List<AMPSUnifiedNativeItem> items);

    void onAmpsAdFailed(AMPSError error);
}
