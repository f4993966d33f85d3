// Stand-in for the ad SDK's thread pool manager: one background pool for its cache tasks.
package xyz.calretra.common.v2.thread.pool;

import android.content.Context;

import xyz.calretra.common.v2.singleton.IAbstractManager;

public class ScopeThreadPoolManager extends IAbstractManager<ScopeThreadPool> {
    private static final ScopeThreadPoolManager INSTANCE = new ScopeThreadPoolManager();

    public static ScopeThreadPoolManager getInstance() {
        return INSTANCE;
    }

    @Override
    public ScopeThreadPool createNewImpl(Context mContext) {
        return new ScopeThreadPool();
    }
}
