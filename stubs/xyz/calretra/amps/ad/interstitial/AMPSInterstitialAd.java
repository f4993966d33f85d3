// Stand-in for the ad SDK's AMPSInterstitialAd: there is no ad service here, so nothing is shown.
package xyz.calretra.amps.ad.interstitial;

import android.app.Activity;

public class AMPSInterstitialAd {
    /** Shows the loaded ad over the activity; with no ad service nothing is loaded to show. */
    public void show(Activity activity) {
    }
}
