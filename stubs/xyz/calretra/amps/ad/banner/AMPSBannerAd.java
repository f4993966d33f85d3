// Stand-in for the ad SDK's AMPSBannerAd: there is no ad service here, so no banner is ever shown.
package xyz.calretra.amps.ad.banner;

import android.view.ViewGroup;

public class AMPSBannerAd {
    /** Shows the loaded banner in the container; with no ad service nothing is loaded to show. */
    public void show(ViewGroup container) {
    }
}
