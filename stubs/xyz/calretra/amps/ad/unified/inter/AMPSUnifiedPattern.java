// Stand-in for the ad SDK's AMPSUnifiedPattern: the layouts a native ad can have.
package xyz.calretra.amps.ad.unified.inter;

public final class AMPSUnifiedPattern {
    public static final int AD_PATTERN_TEXT_IMAGE = 1;

    private AMPSUnifiedPattern() {
    }
}
