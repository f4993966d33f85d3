package com.base.valvodex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This ThreadPoolManager provides several executors for threading handling:
 * <ul>
 * <li>FixedThreadPool: call {@link #execute2(Runnable)} to run a task on it.</li>
 * <li>SingleThreadExecutor: call {@link #executeOnSingleThread(Runnable)} to run a task on it.</li>
 * <li>ScheduledThreadPool: call {@link #schedule(Runnable, int)} to run a task after delayInMs.</li>
 * </ul>
 * <p/>
 * To execute a task on main thread, use {@link #postToMainThread(Runnable)}.
 */
public class ThreadPoolManager {

    public static ThreadPoolManager INSTANCE = new ThreadPoolManager();
    public static ScheduledThreadPoolExecutor scheduledExecutor;
    public static Thread mainThread;

    public int corePoolSize;
    public int maxPoolSize;
    public ExecutorService fixedThreadPool;
    public Executor mainThreadExecutor;
    public static ThreadFactory threadFactory;
    public ExecutorService singleThreadExecutor;

    public ThreadPoolManager() {
        // Twice the core count plus one; for example, 4 cores give 9 threads. The fixed pool and
        // the scheduled executor share this size.
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        maxPoolSize = corePoolSize;
        fixedThreadPool = Executors.newFixedThreadPool(corePoolSize);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        mainThreadExecutor = new MainThreadExecutor();
        // Static, so it is replaced on every construction. It names only the scheduled executor's
        // threads "AsyncTask #1", "#2" and so on.
        threadFactory = new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
            }
        };
        scheduledExecutor = createScheduledExecutor(corePoolSize, maxPoolSize, threadFactory);
        // Records whichever thread ran this constructor, normally the one that first loaded the
        // class. isMainThread compares against it, not against the main Looper.
        mainThread = Thread.currentThread();
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * The factory method to generate a {@link ScheduledThreadPoolExecutor}.
     *
     * @param poolSize     the core pool size
     * @param maxPoolSize  the max pool size
     * @param threadFactory {@link ThreadFactory}
     * @return {@link ScheduledThreadPoolExecutor}
     */
    public static ScheduledThreadPoolExecutor createScheduledExecutor(int poolSize, int maxPoolSize, ThreadFactory threadFactory) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(poolSize, threadFactory);
        // A ScheduledThreadPoolExecutor keeps corePoolSize threads with an unbounded queue. A
        // maximum above core has no effect, and neither does the keep-alive.
        executor.setMaximumPoolSize(maxPoolSize);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        // Rethrows with a class name. It looks for an enclosing-instance field this$0 and
        // otherwise uses the runnable's own class.
        executor.setRejectedExecutionHandler((runnable, threadPoolExecutor) -> {
            String className;
            try {
                Field innerClassExternalClassField = runnable.getClass().getDeclaredField("this$0");
                innerClassExternalClassField.setAccessible(true);
                className = innerClassExternalClassField.getType().getName();
            } catch (NoSuchFieldException ex) {
                className = runnable.getClass().getName();
            }
            throw new RejectedExecutionException("Task " + className + " rejected from " + threadPoolExecutor.toString());
        });
        return executor;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    public interface ExecutedListener {
        void onExecuted(Object object);
    }

    /**
     * Times the task and logs slow runs. Over 300 ms counts as slow on the recorded main thread
     * and over 5000 ms elsewhere.
     */
    public static class WrapRunnable implements Runnable {

        public Runnable task;
        public ExecutedListener listener;

        public WrapRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task != null) {
                long startTime = SystemClock.elapsedRealtime();
                // Exceptions are caught and logged, so the pool thread survives and the listener
                // still runs.
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("执行线程异常：" + e.getMessage());
                }
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                if (ThreadPoolManager.isMainThread()) {
                    if (elapsedTime > 300) {
                        Logger.d(getTaskClassName() + "耗时超过 " + 300 + " ms, " + "需要优化");
                    }
                } else {
                    if (elapsedTime > 5000) {
                        Logger.d(getTaskClassName() + "耗时超过 " + 5000 + " ms, " + "请检查代码逻辑");
                    }
                }
            }
            // The listener fires even when task is null, always with a null argument.
            if (listener != null) {
                listener.onExecuted(null);
            }
        }

        public final String getTaskClassName() {
            String className;
            try {
                Field innerClassExternalClassField = task.getClass().getDeclaredField("this$0");
                innerClassExternalClassField.setAccessible(true);
                className = innerClassExternalClassField.getType().getName();
            } catch (NoSuchFieldException ex) {
                className = task.getClass().getName();
            }
            return className;
        }
    }

    /**
     * Execute a task on FixedThreadPool.
     *
     * @param runnable to execute
     */
    public void execute2(Runnable runnable) {
        // Null is ignored. Tasks here are not wrapped, so there is no timing log and exceptions
        // reach the pool thread.
        if (runnable == null) {
            return;
        }
        fixedThreadPool.execute(runnable);
    }

    /**
     * Schedule a task to execute after a given delay.
     *
     * @param command      to execute
     * @param delayInMilli millisecond delay time.
     */
    public void schedule(Runnable command, int delayInMilli) {
        if (command == null) {
            return;
        }
        ThreadPoolManager.WrapRunnable wrapRunnable = new ThreadPoolManager.WrapRunnable(command);
        // A zero or negative delay runs as soon as a thread is free.
        scheduledExecutor.schedule(wrapRunnable, delayInMilli, TimeUnit.MILLISECONDS);
    }

    /**
     * Post a command to main thread to execute.
     *
     * @param command to execute on main thread.
     */
    public void postToMainThread(Runnable command) {
        // Always queued on the main Looper, even when called from the main thread.
        mainThreadExecutor.execute(command);
    }

    /** Runs the command on the main thread after the given delay. */
    public void postToMainThreadDelayed(Runnable command, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(command, delayMillis);
    }

    public void executeOnSingleThread(Runnable command) {
        if (command == null) {
            return;
        }
        // Tasks run one at a time in submission order.
        singleThreadExecutor.execute(command);
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main Looper whatever thread creates it.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {}

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
