// Stand-in for the ad SDK's AMPSNativeAdExpressListener: told how a native express ad renders and is used.
package xyz.calretra.amps.ad.nativead.adapter;

import android.view.View;

public abstract class AMPSNativeAdExpressListener {
    public abstract void onRenderSuccess(View view, float width, float height);

    public abstract void onRenderFail(View view, String msg, int code);

    public abstract void onAdShow();

    public abstract void onAdClicked();

    public abstract void onAdClosed(View view);
}
