/*
 * Base for the single-worker task queues. The constructor creates one worker thread and a
 * DelayQueue, then starts the subclass's createWorker loop on that thread. setBusy updates the
 * busy flag that workers poll and passes the inverted value to onBusyChanged.
 */
package com.valvodex.ble.queue;

import com.valvodex.ble.bean.Task;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Queue {
    public ExecutorService executor;
    public DelayQueue taskQueue;
    public volatile boolean busy;
    public abstract Runnable createWorker();
    public abstract void onBusyChanged(boolean idle);

    public Queue(){
        executor = Executors.newSingleThreadExecutor();
        taskQueue = new DelayQueue();
        // The worker starts as soon as the object is constructed, so enqueue can be called right
        // away.
        executor.execute(createWorker());
    }
    public void clear() {
        if (null != taskQueue) {
            taskQueue.clear();
        }
    }

    public void enqueue(Task task) {
        taskQueue.put(task);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // the callback receives true when the queue becomes idle
        onBusyChanged(!busy);
    }


}
