package com.calverex.smart.reactnative.preload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JS loaders of the open panels, one per panel request id, so each panel runs its bundle in its
 * own React host.
 */
public final class MultiJsLoaderManager {
    private static final MultiJsLoaderManager INSTANCE = new MultiJsLoaderManager();

    private final Map<String, JsLoaderManager> mLoaders = new ConcurrentHashMap<>();

    private MultiJsLoaderManager() {
    }

    public static MultiJsLoaderManager getInstance() {
        return INSTANCE;
    }

    public JsLoaderManager getJsLoaderManager(String requestId) {
        return requestId == null ? null : mLoaders.get(requestId);
    }

    public void putJsLoaderManager(String requestId, JsLoaderManager jsLoaderManager) {
        mLoaders.put(requestId, jsLoaderManager);
    }

    public JsLoaderManager removeJsLoaderManager(String requestId) {
        return requestId == null ? null : mLoaders.remove(requestId);
    }
}
