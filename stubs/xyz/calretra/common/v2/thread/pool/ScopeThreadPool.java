// Stand-in for the ad SDK's thread pool: cache tasks run on a small background pool.
package xyz.calretra.common.v2.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScopeThreadPool {
    private final ExecutorService cachePool = Executors.newFixedThreadPool(2);

    public void executeResourceCacheTask(Runnable task) {
        cachePool.execute(task);
    }
}
