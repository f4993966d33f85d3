// Stand-in for the mini-app SDK's UI kit module, which the tree lacks: the container's start-up
// (GZLMiniAppInitial.init) calls it; there is nothing behind it here, so the call does nothing.
package com.zenlanex.smart.gzlminiapp.miniapp;

public final class GZLUIKitManager {
    private GZLUIKitManager() {
    }

    public static void preInit() {
    }
}
