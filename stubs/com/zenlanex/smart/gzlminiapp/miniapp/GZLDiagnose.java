// Stand-in for the mini-app SDK's diagnose module, which the tree lacks: the container's start-up
// (GZLMiniAppInitial.init) calls it; there is nothing behind it here, so the call does nothing.
package com.zenlanex.smart.gzlminiapp.miniapp;

public final class GZLDiagnose {
    private GZLDiagnose() {
    }

    public static void init() {
    }
}
