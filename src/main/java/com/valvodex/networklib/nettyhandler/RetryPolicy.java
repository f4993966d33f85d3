/*
 * Contract for retry decisions: whether a numbered attempt may proceed and its wait.
 */
package com.valvodex.networklib.nettyhandler;

public interface RetryPolicy {
    boolean allowRetry(int retryCount);

    void canShutdown(boolean shutdown);

    long getSleepTimeMs(int retryCount);
}
