/*
 * Starts one HandlerThread named GZLJSWorker when constructed and posts JS tasks to its looper,
 * while executeUiThread posts to the main looper instead. Every method ignores a null task.
 */
package com.zenlanex.smart.gzlminiapp.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The thread a mini app's JS engine runs on: tasks are queued in order, may be put in front or
 * delayed, and can be cancelled until they run.
 */
public class JSWorkerThread {
    private final HandlerThread thread;
    private final Handler handler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public JSWorkerThread() {
        thread = new HandlerThread("GZLJSWorker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void execute(JSWorkerTask runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    /**
     * The task goes ahead of everything already queued, so it runs next.
     */
    public void executeFront(JSWorkerTask runnable) {
        if (runnable != null) {
            handler.postAtFrontOfQueue(runnable);
        }
    }

    public void executeDelay(JSWorkerTask runnable, int delay) {
        if (runnable != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    public void executeUiThread(Runnable runnable) {
        if (runnable != null) {
            uiHandler.post(runnable);
        }
    }

    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    /**
     * Removes only queued or delayed entries of this same instance; a task that is already running
     * is not stopped.
     */
    public void cancel(JSWorkerTask runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void release() {
        // Clearing first also drops tasks that are already due, which quitSafely alone would still
        // run.
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
