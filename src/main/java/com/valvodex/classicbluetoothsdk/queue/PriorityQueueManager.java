/*
 * Keeps one WritePriorityQueue per queue ID in a shared map and routes calls to it. enqueue
 * creates the queue on first use with the request's tag, then sets its timeout and adds the task.
 * completeTask cancels the queue's pending timeout before finishing the task.
 */
package com.valvodex.classicbluetoothsdk.queue;

import android.util.ArrayMap;

import com.valvodex.classicbluetoothsdk.LogUtils;
import com.valvodex.classicbluetoothsdk.bean.RequestParam;
import com.valvodex.classicbluetoothsdk.bean.WriteTask;

import java.util.Map;

public class PriorityQueueManager {
    public static PriorityQueueManager instance = new PriorityQueueManager();
    public final String tag = PriorityQueueManager.class.getSimpleName();
    /**
     * Access is guarded by synchronizing on the map itself, since ArrayMap is not thread-safe.
     */
    public Map<String, WritePriorityQueue> queues = new ArrayMap<>();

    public static PriorityQueueManager getInstance() {
        return instance;
    }

    public void enqueue(String queueID, WriteTask task, long timeout) {
        String queueTag = task.getRequest().getTag();
        createQueue(queueTag, queueID);
        WritePriorityQueue writeQueue = getQueue(queueID);
        if (writeQueue != null) {
            // The timeout belongs to the whole queue, so the latest enqueue's value replaces
            // earlier ones.
            writeQueue.setTimeoutMillis(timeout);
            writeQueue.addTask(task);
        }
    }

    public final void createQueue(String queueTag, String address) {
        synchronized (queues) {
            // 检查队列是否已存在
            if (queues == null || queues.containsKey(address)) {
                return;
            }
            // 创建新的队列
            WritePriorityQueue queue = new WritePriorityQueue(queueTag, address);
            queues.put(address, queue);
            LogUtils.debug("create_write_queue");
        }
    }

    /**
     * 获取正在写的内容和优先级
     */
    public RequestParam getCurrentParam(String queueID) {
        WritePriorityQueue writeQueue = getQueue(queueID);
        if (writeQueue != null) {
            return writeQueue.getCurrentParam();
        }
        // An unknown ID yields a fresh RequestParam rather than null.
        return new RequestParam();
    }

    public final WritePriorityQueue getQueue(String queueID) {
        if (queues == null) {
            return null;
        }
        synchronized (queues) {
            if (queues.isEmpty()) {
                return null;
            }
            if (!queues.containsKey(queueID)) {
                return null;
            }
            return queues.get(queueID);
        }
    }

    /**
     * 任务完成，释放队列
     */
    public void completeTask(String queueID, boolean clearParam) {
        WritePriorityQueue writeQueue = getQueue(queueID);
        if (writeQueue != null) {
            // Cancelling first keeps the timer from also calling finishTask(false) for the same
            // task.
            writeQueue.cancelTimeout();
            writeQueue.finishTask(clearParam);
        }
    }

}
