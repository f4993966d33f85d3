// Stand-in for the device SDK's ThreadEnv: the shared executors, here one cached pool for I/O work and
// the main thread for UI work.
package com.calverex.smart.asynclib.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadEnv {
    private static final IoExecutor IO = new IoExecutor();

    private ThreadEnv() {
    }

    public static IoExecutor io() {
        return IO;
    }

    /** The shared pool (as newCachedThreadPool makes it), which also runs work after a delay. */
    public static final class IoExecutor extends java.util.concurrent.ThreadPoolExecutor implements Scheduler {
        IoExecutor() {
            super(0, Integer.MAX_VALUE, 60L, java.util.concurrent.TimeUnit.SECONDS,
                    new java.util.concurrent.SynchronousQueue<>());
        }

        @Override
        public void executeDelay(Runnable command, long delayMillis) {
            ui().executeDelay(() -> execute(command), delayMillis);
        }
    }

    /** App-wide background work runs on the same shared pool. */
    public static Scheduler global() {
        return IO;
    }

    /** Computation work runs on the same shared pool. */
    public static ExecutorService computation() {
        return IO;
    }

    /** Runs work on the main thread, at once (posted) or after a delay in milliseconds. */
    public static final class UiExecutor implements Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        @Override
        public void executeDelay(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }
    }

    private static UiExecutor ui;

    public static synchronized UiExecutor ui() {
        if (ui == null) {
            ui = new UiExecutor();
        }
        return ui;
    }
}
