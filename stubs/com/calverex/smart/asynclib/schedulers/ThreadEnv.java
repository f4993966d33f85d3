// Stand-in for the device SDK's ThreadEnv: the shared executors, here one cached pool for I/O work.
package com.calverex.smart.asynclib.schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadEnv {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    private ThreadEnv() {
    }

    public static ExecutorService io() {
        return IO;
    }
}
