package com.galnevex.businesssdk.utils;

/**
 * A task that RxHelper runs once on an io thread; whatever it throws reaches the subscriber.
 */
public interface RxAsyncSingleSubscribe {
    void subscribe() throws Throwable;
}
