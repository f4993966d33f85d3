// Stand-in for the ad SDK's AMPSSplashAd: there is no ad service here, so no splash ad is shown.
package xyz.calretra.amps.ad.splash;

import android.view.ViewGroup;

public class AMPSSplashAd {
    /** Shows the loaded ad in the container; with no ad service nothing is loaded to show. */
    public void show(ViewGroup container) {
    }
}
