/*
 * Holds one shared executor for background work and a Handler bound to the main looper, handed out
 * lazily by getInstance. Background tasks go to threadPoolExecutor, while runOnMainThread and the
 * handler deliver work to the UI thread. release cancels pending main-thread posts, shuts the
 * executor down and clears the singleton, so the next getInstance builds a new pool.
 */
package com.valvodex.carrecordsdk.iplayer.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * At least five threads: 4 cores gives 5, and 8 cores gives 8.
     */
    public static final int poolSize = Math.max(cpuCount, 5);

    public ThreadPoolExecutor threadPoolExecutor;

    public ExecutorService executorService;

    public Handler handler;

    public static volatile ThreadPool instance;

    public ThreadPool() {
        // Core and maximum sizes are equal, so extra tasks wait in the 128-slot queue; once it is
        // full and every thread is busy, execute rejects the task.
        threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128));
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Locks ThreadPool.class, the same lock release takes when it clears instance.
     */
    public synchronized static ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void release() {
        try {
            if (handler != null) {
                // A null token removes every pending callback and message on this handler.
                handler.removeCallbacksAndMessages(null);
            }
            if (executorService != null) {
                executorService.shutdown();
                executorService = null;
            }
            if (threadPoolExecutor != null) {
                threadPoolExecutor.shutdown();
                synchronized (ThreadPool.class) {
                    // Clears the singleton only if it still points at this pool, so a newer
                    // instance is left alone.
                    if (instance == this) {
                        instance = null;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs inline and synchronously; from any other thread it is
        // queued to run later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }

    }

}
