package com.valvodex.ble.bean;

/**
 * A request for a priority queue: lower numbers go first, equal priorities in the order they were
 * made.
 */
public class WriteTask implements Comparable<WriteTask> {
    private final RequestParam requestParam;
    private final int priority;
    private final long createdAt = System.nanoTime();

    public WriteTask(RequestParam requestParam, int priority) {
        this.requestParam = requestParam;
        this.priority = priority;
    }

    public RequestParam getRequestParam() {
        return requestParam;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(WriteTask other) {
        if (priority != other.priority) {
            return Integer.compare(priority, other.priority);
        }
        return Long.compare(createdAt, other.createdAt);
    }
}
