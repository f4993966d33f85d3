/*
 * Provides one process-wide thread pool, created lazily with double-checked locking on the
 * volatile field, and decides what happens when the pool is saturated. Tasks wrapped in
 * PriorityRunnable carry a priority that the rejection handler reads to choose between running on
 * the caller's thread and dropping the task. execute4 always wraps with priority 2.
 */
package com.calverex.smart.optimus.sdk;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 任务队列，最大128个任务
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);
    private ThreadPoolExecutor executor;

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 拒绝策略，优先级2由调用者自己执行任务，其他优先级的任务被丢弃，非优先级任务丢弃最老的任务
     */
    private final ThreadPoolExecutor.CallerRunsPolicy callerRunsPolicy = new ThreadPoolExecutor.CallerRunsPolicy();
    private final ThreadPoolExecutor.DiscardOldestPolicy discardOldestPolicy = new ThreadPoolExecutor.DiscardOldestPolicy();

    private TaskExecutor() {
        // Four core threads, at most 13 in total, and idle threads are reclaimed after 1 second.
        // Because the queue is bounded at 128, threads beyond the core four start only once 128
        // tasks are waiting. Rejection happens only when the queue is full and all 13 threads are
        // busy.
        executor = new ThreadPoolExecutor(4, 13, 1L, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "ThingThread #" + threadNumber.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Priority 2 runs the task on the submitting thread, which blocks that caller
                // until it finishes. Any other priority falls through and the task is dropped with
                // no log or exception. Plain Runnables evict the oldest queued task and retry
                // submission.
                if (r instanceof PriorityRunnable) {
                    int priority = PriorityRunnable.getPriority((PriorityRunnable) r);
                    if (priority == 2) {
                        callerRunsPolicy.rejectedExecution(r, executor);
                    }
                } else {
                    discardOldestPolicy.rejectedExecution(r, executor);
                }
            }
        });
        // Lets even the core threads end after the 1-second idle time, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute4(Runnable runnable) {
        getExecutor().execute(new PriorityRunnable(2, runnable));
    }

    public static class PriorityRunnable implements Runnable {
        private final int priority;
        private final Runnable runnable;

        public PriorityRunnable(int priority, Runnable runnable) {
            this.runnable = runnable;
            this.priority = priority;
        }

        public static int getPriority(PriorityRunnable priorityRunnable) {
            return priorityRunnable.priority;
        }

        @Override
        public void run() {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
