/*
 * Resolves a mini app's on-device resources through the GZLMiniAppManager singleton. Each method
 * looks up the MiniApp by app id and optional version, then derives either an absolute file path
 * inside the unpacked package directory or the config's list of webview roots. Both methods log
 * through GZLLog and return a fallback value instead of throwing when the lookup or its data is
 * missing.
 */
package com.zenlanex.smart.gzlminiapp.core.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppResourceService;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ThingService("com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppResourceService")
public class MiniAppResourceServiceImpl extends AbsMiniAppResourceService {
    @Nullable
    @Override
    public String getMiniAppLocalResourcePath(@NonNull String appId,
                                              @Nullable String miniAppVersion,
                                              @Nullable String shortPath) {
        // An empty or null shortPath yields null before any mini app lookup happens.
        if (TextUtils.isEmpty(shortPath)) {
            GZLLog.e("MiniAppResourceServiceImpl", "shortPath is null");
            return null;
        }
        MiniApp miniApp = GZLMiniAppManager.getInstance()
                .getMiniApp(appId, miniAppVersion);
        // A mini app that is found but has no version string is treated the same as a missing one
        // and yields null.
        if (miniApp == null || TextUtils.isEmpty(miniApp.getMiniAppVersion())) {
            GZLLog.e("MiniAppResourceServiceImpl",
                    "miniApp obj is null + " + miniApp + ". or miniAppVersion is null.");
            return null;
        }
        String separator = File.separator;
        // Prepends the platform separator when it is absent. For example, on Android "img/a.png"
        // becomes "/img/a.png" and is then appended to the package directory path; a path that
        // already starts with the separator is left unchanged.
        if (!shortPath.startsWith(separator)) {
            shortPath = separator + shortPath;
        }
        return GZLMiniAppPackage
                .getMiniAppPackageDirPath(miniApp.getMiniAppInfo())
                + shortPath;
    }

    @Nullable
    @Override
    public List<String> getMiniAppWebViewRoots(@NonNull String appId,
                                               @Nullable String miniAppVersion) {
        MiniApp miniApp = GZLMiniAppManager.getInstance().getMiniApp(appId, miniAppVersion);
        // A missing mini app, config or roots list, or an empty list, returns a new empty list.
        // These checks keep this method from returning null despite its @Nullable annotation.
        if (miniApp == null
                || miniApp.getConfig() == null
                || miniApp.getConfig().getWebviewRoots() == null
                || miniApp.getConfig().getWebviewRoots().isEmpty()) {
            GZLLog.e("MiniAppResourceServiceImpl",
                    "webViewRoots is null or empty");
            return new ArrayList<>();
        }
        return miniApp.getConfig().getWebviewRoots();
    }

}
