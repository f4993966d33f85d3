// Stand-in for the mini-app SDK's function-test module, which the tree lacks: the container's start-up
// (GZLMiniAppInitial.init) calls it; there is nothing behind it here, so the call does nothing.
package com.zenlanex.smart.gzlminiapp.miniapp;

public final class MiniAppFt {
    private MiniAppFt() {
    }

    public static void init() {
    }

    public static void initRouterListener() {
    }
}
