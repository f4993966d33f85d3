// Stand-in for the device SDK's scheduler: runs work on its threads, at once or after a delay in milliseconds.
package com.calverex.smart.asynclib.schedulers;

import java.util.concurrent.Executor;

public interface Scheduler extends Executor {
    void executeDelay(Runnable command, long delayMillis);
}
