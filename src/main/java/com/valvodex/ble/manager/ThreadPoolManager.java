package com.valvodex.ble.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the BLE layer: one thread for scans and writes, so that writes reach the shared write
 * characteristic one at a time and in order, one thread that runs connects in order, and the main
 * thread for listener callbacks.
 */
public class ThreadPoolManager {

    private static volatile ThreadPoolManager instance;

    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void executeConnect(Runnable runnable) {
        connectExecutor.execute(runnable);
    }

    public void executeCallback(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
