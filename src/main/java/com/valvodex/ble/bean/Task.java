/*
 * Wraps a RequestParam with a due time fixed at construction, so a delay queue holds it back until
 * that time.
 */
package com.valvodex.ble.bean;

import android.os.SystemClock;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A request for a delay queue: it can be taken once its delay has passed.
 */
public class Task implements Delayed {
    private final RequestParam requestParam;
    private final long dueAt;

    public Task(RequestParam requestParam, long delayMillis) {
        this.requestParam = requestParam;
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so setting
        // the clock does not move the due time.
        this.dueAt = SystemClock.elapsedRealtime() + delayMillis;
    }

    public RequestParam getRequestParam() {
        return requestParam;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(dueAt - SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}
