/*
 * Holds process-wide executors: a fixed pool sized from the CPU count for background tasks, an
 * executor that posts to the Android main thread, and a one-thread executor for serial work. All
 * three are built once, in the constructor of the shared instance.
 */
package com.valvodex.classicbluetoothsdk.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    public static ThreadManager instance = new ThreadManager();
    public ThreadPoolExecutor threadPoolExecutor;
    public Executor mainThreadExecutor;
    public ExecutorService singleThreadExecutor;

    public ThreadManager() {
        int processors = Runtime.getRuntime().availableProcessors();

        // 根据CPU核数设置线程池的线程个数
        maximumPoolSize = processors * 2 + 1;
        // Core and maximum sizes are equal, so the pool is fixed; with 4 processors both are 9.
        corePoolSize = maximumPoolSize;
        long keepAliveTime = 1;
        TimeUnit keepAliveUnit = TimeUnit.HOURS;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

        //丢弃任务并抛出异常
        RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.AbortPolicy();
        // The LinkedBlockingQueue is unbounded, so extra tasks wait in the queue instead of adding
        // threads, and AbortPolicy only rejects once the pool is shut down.
        threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, keepAliveUnit, workQueue, Executors.defaultThreadFactory(), rejectedExecutionHandler);

        mainThreadExecutor = new MainThreadExecutor();
        singleThreadExecutor = Executors.newFixedThreadPool(1);
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public int corePoolSize;
    public int maximumPoolSize;
    public long keepAliveTime = 1;
    public TimeUnit keepAliveUnit = TimeUnit.HOURS;

    public void execute3(Runnable task) {
        // A null task is dropped here, because ThreadPoolExecutor.execute would throw
        // NullPointerException for it.
        if (task == null) {
            return;
        }
        threadPoolExecutor.execute(task);
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable r) {
            // Queues r on the main looper and returns at once; the caller does not wait for it to
            // run.
            handler.post(r);
        }

    }
}
