// Stand-in for the mini-app SDK's Jensen API module, which the tree lacks: the container's start-up
// (GZLMiniAppInitial.init) calls it; there is nothing behind it here, so the call does nothing.
package com.zenlanex.smart.gzlminiapp.miniapp;

public final class GZLAliJensenApi {
    private GZLAliJensenApi() {
    }

    public static void init() {
    }
}
