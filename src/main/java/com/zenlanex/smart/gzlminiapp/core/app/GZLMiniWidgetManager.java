package com.zenlanex.smart.gzlminiapp.core.app;

import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;

/**
 * What the container keeps of the user's mini widgets beyond their packages: the snapshots that
 * are shown while a widget loads. On logout they are dropped with the user's mini apps.
 */
public class GZLMiniWidgetManager {
    private static volatile GZLMiniWidgetManager instance;

    private GZLMiniWidgetManager() {
    }

    public static GZLMiniWidgetManager getInstance() {
        if (instance == null) {
            synchronized (GZLMiniWidgetManager.class) {
                if (instance == null) {
                    instance = new GZLMiniWidgetManager();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        GZLFileUtils.INSTANCE.deleteFile(GZLSandboxMiniApp.getInstance().getMiniWidgetImageCacheDir());
    }
}
