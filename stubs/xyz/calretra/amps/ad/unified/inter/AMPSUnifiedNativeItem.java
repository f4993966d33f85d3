// Stand-in for the ad SDK's AMPSUnifiedNativeItem: one loaded native ad.
package xyz.calretra.amps.ad.unified.inter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface AMPSUnifiedNativeItem {
    boolean isValid();

    boolean isExpressAd();

    boolean isViewObject();

    int getAdPattern();

    String getMainImageUrl();

    void setNativeAdEventListener(AMPSUnifiedAdEventListener listener);

    void bindAdToRootContainer(Activity activity, ViewGroup container, View closeView, List<View> clickableViews);
}
