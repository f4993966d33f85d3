package com.zenlanex.smart.gzlminiapp.core.sandbox;

/**
 * The sandbox that offline mini-app resources are kept in.
 */
public interface IGZLOfflineSandboxManager {
    /**
     * The sandbox root, ending with a separator.
     */
    String getRootDir();
}
