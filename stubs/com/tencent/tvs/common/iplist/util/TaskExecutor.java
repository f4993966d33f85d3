// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): runs the resolvers' work off the caller's thread.
package com.tencent.tvs.common.iplist.util;

public interface TaskExecutor {
    void cancelMessages(int what);

    void post(Runnable r);

    void postDelayed(Runnable r, long delayInMs, int what);

    void runAllAndWait(Runnable... runnables);
}
