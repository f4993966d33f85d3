package com.valvodex.ble.queue;

import com.valvodex.ble.bean.WriteTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The write queue of one device (queueKey and queueId name it). Like Queue, one worker thread takes
 * one task at a time, here in WriteTask order, and only while the queue is neither paused nor busy.
 */
abstract class PriorityQueue {
    public final String queueKey;
    public final String queueId;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final PriorityBlockingQueue<WriteTask> taskQueue = new PriorityBlockingQueue<>();
    public volatile boolean busy;
    public volatile boolean paused;

    public abstract Runnable createWorker();

    public abstract void onBusyChanged(boolean idle);

    public PriorityQueue(String queueKey, String queueId) {
        this.queueKey = queueKey;
        this.queueId = queueId;
        executor.execute(createWorker());
    }

    public void enqueue(WriteTask task) {
        taskQueue.put(task);
    }

    public void clear() {
        taskQueue.clear();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // As in Queue, the callback receives true when the queue becomes idle.
        onBusyChanged(!busy);
    }
}
