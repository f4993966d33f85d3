package com.zenlanex.smart.gzlminiapp.core.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;

/**
 * Makes mini apps ahead of need: creates them (from a pre-created one where it can), pre-creates
 * the next, and preloads an app's package and environment.
 */
public interface IMiniAppPreload {
    /** The result of a preload: 90909090 when it succeeded, otherwise an error code. */
    interface OnPreloadListener {
        void onPreloadFinish(int code);
    }

    MiniApp createMiniApp();

    MiniApp createMiniApp(boolean isFromAppTab);

    MiniApp createMiniApp(String miniAppId, String version, boolean interruptDownload, int appType, String channel);

    void preloadMiniApp(@NonNull MiniApp miniApp, @Nullable OnPreloadListener onPreloadListener);

    void preCreateMiniApp();

    void addPreloadListener(OnPreloadListener preloadListener);

    void clearListener();
}
