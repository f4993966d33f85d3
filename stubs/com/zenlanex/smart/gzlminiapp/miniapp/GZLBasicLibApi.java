// Stand-in for the mini-app SDK's basic-library API module, which the tree lacks: the container's start-up
// (GZLMiniAppInitial.init) calls it; there is nothing behind it here, so the call does nothing.
package com.zenlanex.smart.gzlminiapp.miniapp;

public final class GZLBasicLibApi {
    private GZLBasicLibApi() {
    }

    public static void init() {
    }
}
