package com.valvodex.classicbluetoothsdk.queue;

import com.valvodex.classicbluetoothsdk.bean.WriteTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Write queue of one device (address); tag names it in logs. Tasks leave in WriteTask order
 * (priority, then age) on the queue's own worker thread, one at a time: busy stays set until
 * finishTask.
 */
public abstract class PriorityQueue {

    public final String tag;
    public final String address;
    public final PriorityBlockingQueue<WriteTask> taskQueue = new PriorityBlockingQueue<>();
    public volatile boolean busy;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PriorityQueue(String tag, String address) {
        this.tag = tag;
        this.address = address;
        executor.execute(createWorkerLoop());
    }

    public abstract Runnable createWorkerLoop();

    public abstract void onTaskFinished(boolean success);

    public void addTask(WriteTask task) {
        taskQueue.put(task);
    }

    /**
     * Frees the queue for the next task.
     */
    public void finishTask(boolean success) {
        busy = false;
        onTaskFinished(success);
    }
}
