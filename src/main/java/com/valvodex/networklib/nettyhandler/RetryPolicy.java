package com.valvodex.networklib.nettyhandler;

/**
 * Implementations supply both the retry decision and the wait in milliseconds.
 */
public interface RetryPolicy {
    boolean allowRetry(int i);

    void canShutdown(boolean z);

    long getSleepTimeMs(int i);
}
