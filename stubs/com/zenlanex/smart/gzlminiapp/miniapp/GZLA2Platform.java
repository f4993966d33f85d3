// Stand-in for the mini-app SDK's A2 platform module, which the tree lacks: the container's start-up
// (GZLMiniAppInitial.init) calls it; there is nothing behind it here, so the call does nothing.
package com.zenlanex.smart.gzlminiapp.miniapp;

import android.app.Application;

public final class GZLA2Platform {
    private GZLA2Platform() {
    }

    public static void init(Application application) {
    }
}
