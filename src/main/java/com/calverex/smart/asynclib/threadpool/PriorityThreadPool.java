/*
 * A thread pool that runs queued tasks in priority order, counts the tasks it has taken in, and
 * raises its core thread count for a while when that count grows. Every task passes through
 * newTaskFor, which increments taskCount and may grow the pool. afterExecute decrements the count,
 * reports timing to ThreadPoolManager and may undo the growth. Thresholds come from
 * ThreadPoolManager. flushBlock stops any further growth once the backlog passes a limit, until a
 * reset clears it. Each instance adds itself to a weak, class-wide set so all live pools can be
 * listed.
 */
package com.calverex.smart.asynclib.threadpool;

import androidx.camera.core.impl.utils.executor.b_2;

import com.calverex.smart.asynclib.AsyncLog;
import com.calverex.smart.asynclib.ThreadPoolManager;
import com.calverex.smart.asynclib.schedulers.CustomThreadFactory;
import com.calverex.smart.asynclib.schedulers.ITaskTracker;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadPool extends ThreadPoolExecutor implements AutoCloseable {
    private static final String TAG = "PriorityComputationThread";
    private static final Object PRESENT = new Object();
    /**
     * Weak keys let a pool be collected once nothing else refers to it; reads and writes lock on
     * the class because WeakHashMap is not synchronized.
     */
    private static final WeakHashMap<PriorityThreadPool, Object> pools = new WeakHashMap<>();
    /**
     * Set when the backlog reaches the raised limit plus the over-limit size; while it is set no
     * growth happens, until resetCoreThreadIfNeeded clears it.
     */
    private final AtomicBoolean flushBlock = new AtomicBoolean(false);
    /**
     * Tasks wrapped but not yet finished, whether queued or running.
     */
    private final AtomicInteger taskCount = new AtomicInteger(0);
    private final ConcurrentHashMap<Runnable, Object> runningTasks = new ConcurrentHashMap<>();
    private final String name;
    private final int originRestrictWorkerSize;
    /**
     * Holds either the original size or the raised size; compareAndSet on it lets only one thread
     * apply each raise or reset.
     */
    private final AtomicInteger restrictWorkerSize;

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Counted when the task is wrapped, so a submit() task, which passes through here and then
        // reaches execute already wrapped, is counted once.
        taskCount.incrementAndGet();
        extendCoreThreadIfNeeded();
        return new PriorityFutureTask<>(callable);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        taskCount.incrementAndGet();
        extendCoreThreadIfNeeded();
        return new PriorityFutureTask<T>(runnable, value);
    }

    public Runnable newTaskFor(Runnable runnable) {
        taskCount.incrementAndGet();
        extendCoreThreadIfNeeded();
        return new PriorityRunnable(runnable);
    }

    public PriorityThreadPool(int core, String name) {
        // Core and maximum sizes are equal, so the pool grows only through setCorePoolSize.
        // Rejected tasks are only logged; they are neither run nor thrown back to the caller.
        super(core, core, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new CustomComparator()), new CustomThreadFactory(TAG, Thread.MAX_PRIORITY), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                AsyncLog.asyncLog.e(TAG, "priority thread pool happened reject execution!!");
            }
        });
        this.name = name;
        this.originRestrictWorkerSize = core;
        this.restrictWorkerSize = new AtomicInteger(originRestrictWorkerSize);
        // Core threads also end after 60 idle seconds.
        allowCoreThreadTimeOut(true);
        register(this);
    }

    /**
     * Grows the core size once per load spike. Example with original size 4, 6 pending tasks,
     * threshold 0.5 and extend factor 0.5: the overload is (6-4)/4 = 0.5, which meets the
     * threshold, so the new size is (int)(4*1.5+0.5) = 6.
     */
    private void extendCoreThreadIfNeeded() {
        if (flushBlock.get()) {
            return;
        }
        int taskSize = taskCount.get();
        int currentCoreSize = getCorePoolSize();
        if (taskSize <= currentCoreSize) {
            return;
        }
        // Growth happens only while the core size is not above the original size; otherwise only
        // the block check below runs.
        if (currentCoreSize <= originRestrictWorkerSize) {
            float overThreshold = (taskSize - originRestrictWorkerSize) / (originRestrictWorkerSize + 0.0f);
            if (overThreshold >= ThreadPoolManager.getParallelOverThreshold()) {
                int increaseThreadSize = (int) (originRestrictWorkerSize * (1 + ThreadPoolManager.getExtendParallelCPT()) + 0.5f);
                if (restrictWorkerSize.compareAndSet(originRestrictWorkerSize, increaseThreadSize)) {
                    setCorePoolSize(increaseThreadSize);
                    ThreadPoolManager.sInstance.extendCoreThreadLog(this);
                }
            }
        } else if (currentCoreSize >= restrictWorkerSize.get()) {
            // Already at the raised limit: when the backlog reaches that limit plus the over-limit
            // size, flushBlock is set once and the event is logged.
            if (!flushBlock.get() && taskSize >= restrictWorkerSize.get() + ThreadPoolManager.getParallelOverLimitSize()
                    && flushBlock.compareAndSet(false, true)) {
                ThreadPoolManager.sInstance.threadPoolBlockLog(this);
            }
        }
    }

    public static Set<PriorityThreadPool> getAllActivePool() {
        synchronized (PriorityThreadPool.class) {
            return new HashSet<>(pools.keySet());
        }
    }

    private static void register(PriorityThreadPool pool) {
        synchronized (PriorityThreadPool.class) {
            pools.put(pool, PRESENT);
        }
    }

    /**
     * Undoes a raise or a block once load falls. It goes on only if flushBlock is set, or if a
     * raise is in effect and fewer tasks remain than the original size. Example: original size 4
     * with 2 tasks gives an idle ratio of (4-2)/2 = 1.0, and with no tasks the ratio is 1.0
     * directly.
     */
    private void resetCoreThreadIfNeeded() {
        int currentRestrictSize = restrictWorkerSize.get();
        int currentTaskSize = taskCount.get();
        if (!flushBlock.get() && (currentRestrictSize <= originRestrictWorkerSize || currentTaskSize >= originRestrictWorkerSize)) {
            return;
        }
        float idleThreadRatio = currentTaskSize == 0 ? 1.0f : (originRestrictWorkerSize - currentTaskSize) / (currentTaskSize + 0.0f);
        if (idleThreadRatio >= ThreadPoolManager.getParallelOverThreshold() && restrictWorkerSize.compareAndSet(currentRestrictSize, originRestrictWorkerSize)) {
            // Only the recorded limit and the block flag go back to their starting state here; the
            // executor's core size set by setCorePoolSize stays as it is.
            flushBlock.set(false);
            ThreadPoolManager.sInstance.resetCoreThreadLog(this);
        }
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
        // Balances the increment made in newTaskFor.
        taskCount.decrementAndGet();
        runningTasks.remove(runnable);
        super.afterExecute(runnable, throwable);
        // Both wrapper types are reported as ITaskTracker under the pool name; a
        // PriorityFutureTask keeps its times on its tracker field.
        if (runnable instanceof PriorityRunnable) {
            ((PriorityRunnable) runnable).finishTime = System.currentTimeMillis();
            ThreadPoolManager.sInstance.measureTask((ITaskTracker) runnable, name);
        } else if (runnable instanceof PriorityFutureTask) {
            ((PriorityFutureTask) runnable).tracker.finishTime = System.currentTimeMillis();
            ThreadPoolManager.sInstance.measureTask((ITaskTracker) runnable, name);
        }
        // Checked after every task, so the raised limit can drop as the count falls.
        resetCoreThreadIfNeeded();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The value only marks presence; the entry is removed in afterExecute.
        runningTasks.put(r, this);
        if (r instanceof PriorityRunnable) {
            ((PriorityRunnable) r).startTime = System.currentTimeMillis();
        } else if (r instanceof PriorityFutureTask) {
            ((PriorityFutureTask) r).tracker.startTime = System.currentTimeMillis();

        }
    }

    @Override
    public void close() {
        b_2.a(this);
    }
    public int countAllTasks() {
        return taskCount.get();
    }

    @Override
    public void execute(Runnable runnable) {
        // Tasks from submit() are already PriorityFutureTask and pass through unchanged; any other
        // runnable is wrapped and counted.
        super.execute(runnable instanceof PriorityFutureTask ? runnable : newTaskFor(runnable));
    }

    /**
     * Builds a new set from the queue and the running map, so it is a snapshot that does not
     * follow later changes in the pool.
     */
    public Set<Runnable> getRunningTasks() {
        HashSet<Runnable> tasks = new HashSet<>();
        tasks.addAll(getQueue());
        tasks.addAll(runningTasks.keySet());
        return tasks;
    }

    public String getWorkPoolName(){
        return name;
    }

    public static class CustomComparator implements Comparator<Runnable> {
        private CustomComparator() {
        }

        @Override
        public int compare(Runnable runnable, Runnable another) {
            if (runnable instanceof ITaskPriority && another instanceof ITaskPriority) {
                return ((ITaskPriority) runnable).priority() - ((ITaskPriority) another).priority();
            }
            return 0;
        }
    }
}
