// Stand-in for the device SDK's BusinessInjectManager: gives access to the SDK's shared caches.
package com.calverex.smart.businessinject;

public final class BusinessInjectManager {
    private static final BusinessInjectManager INSTANCE = new BusinessInjectManager();
    private final DeviceCoreCache deviceCoreCache = new DeviceCoreCache();

    private BusinessInjectManager() {
    }

    public static BusinessInjectManager getInstance() {
        return INSTANCE;
    }

    public DeviceCoreCache getDeviceCoreCache() {
        return deviceCoreCache;
    }

    private final RelationCacheByGid relationCacheByGid = new RelationCacheByGid();

    /** The devices of each home (relation), as loaded from the cloud. */
    public RelationCacheByGid getRelationCacheByGid() {
        return relationCacheByGid;
    }
}
