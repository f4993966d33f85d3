// Stand-in for the ad SDK's AMPSNativeAdExpressInfo: one loaded native express ad; with no ad service none is ever loaded.
package xyz.calretra.amps.ad.nativead.inter;

import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;

public class AMPSNativeAdExpressInfo {
    private AMPSNativeAdExpressListener listener;

    public void setAMPSNativeAdExpressListener(AMPSNativeAdExpressListener listener) {
        this.listener = listener;
    }

    /** Renders the ad; there is no ad content here, so the listener hears a render failure. */
    public void render() {
        if (listener != null) {
            listener.onRenderFail(null, "no ad service in this build", -1);
        }
    }
}
