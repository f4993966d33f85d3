/*
 * Static entry point that stores the optional config first, marks the cold-start point, then hands
 * GZLMiniAppInitial.init to ThreadPoolManager.executeIOByThing.
 */
package com.zenlanex.smart.gzlminiapp.miniapp;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil;
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig;

public final class GZLMiniAppSDK {
    /**
     * Private so the class acts only as a holder for the static init.
     */
    private GZLMiniAppSDK() {
    }

    public static void init(@Nullable MiniAppConfig miniAppConfig) {
        MiniAppConfig.Companion.init(miniAppConfig);
        //MiniApp 冷启动开始
        MemoryUtil.pointAppStart();
        ThreadPoolManager.executeIOByThing(() -> GZLMiniAppInitial.init());
    }
}
