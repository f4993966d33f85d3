// Stand-in for the ad SDK's AMPSRewardVideoAd: there is no ad service here, so no video is shown.
package xyz.calretra.amps.ad.reward;

import android.app.Activity;

public class AMPSRewardVideoAd {
    /** Shows the loaded video over the activity; with no ad service nothing is loaded to show. */
    public void show(Activity activity) {
    }
}
