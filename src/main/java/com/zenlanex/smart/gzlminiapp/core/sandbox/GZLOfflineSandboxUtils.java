/*
 * Caches one instance per base directory path in a static map, so calls with the same path return
 * the same object; lookup and insertion run under the class lock.
 */
package com.zenlanex.smart.gzlminiapp.core.sandbox;

import java.util.HashMap;
import java.util.Map;

/**
 * One offline sandbox per root directory.
 */
public final class GZLOfflineSandboxUtils implements IGZLOfflineSandboxManager {
    private static final Map<String, GZLOfflineSandboxUtils> INSTANCES = new HashMap<>();

    private final String rootDir;

    private GZLOfflineSandboxUtils(String rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * The path is kept as passed in, and getRootDir returns it unchanged.
     */
    public static synchronized IGZLOfflineSandboxManager instance(String baseDirPath) {
        GZLOfflineSandboxUtils sandbox = INSTANCES.get(baseDirPath);
        if (sandbox == null) {
            sandbox = new GZLOfflineSandboxUtils(baseDirPath);
            INSTANCES.put(baseDirPath, sandbox);
        }
        return sandbox;
    }

    @Override
    public String getRootDir() {
        return rootDir;
    }
}
