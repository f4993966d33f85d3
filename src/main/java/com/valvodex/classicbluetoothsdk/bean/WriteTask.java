/*
 * Queue entry pairing a RequestParam with a priority and a creation time. compareTo puts lower
 * priority numbers first, so priority 1 sorts ahead of 2. At equal priority the earlier timestamp
 * sorts first, and that time is taken in the constructor, not at enqueue. Priority defaults to 0
 * until setPriority is called.
 */
package com.valvodex.classicbluetoothsdk.bean;

public class WriteTask implements Comparable<WriteTask> {
    public int priority; // 优先级：数字越小优先级越高
    public long timestamp; // 入队时间戳，用于相同优先级时先进先出
    public RequestParam request;

    public WriteTask() {
        timestamp = System.currentTimeMillis();

    }

    @Override
    public int compareTo(WriteTask other) {
        if (this.priority == other.priority) {
            // 优先级相同，则时间戳早的（先入队的）更优先
            return (int) (this.timestamp - other.timestamp);
        }
        // 优先级不同，数字小的更优先
        return this.priority - other.priority;
    }


    public int getPriority() {
        return priority;
    }

    public RequestParam getRequest() {
        return request;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequest(RequestParam request) {
        this.request = request;
    }


}
