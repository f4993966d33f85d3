// Stand-in for the ad SDK's AMPSUnifiedAdEventListener: told when a shown ad is seen or clicked.
package xyz.calretra.amps.ad.unified.inter;

public interface AMPSUnifiedAdEventListener {
    void onADExposed();

    void onADClicked();

    void onADExposeError(int errorCode, String errorMsg);
}
