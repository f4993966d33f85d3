package com.calverex.android.universal.base;

/**
 * An event that a plugin sends to a container (a mini-app) through {@link TUNIEventBus}: its name,
 * the task it belongs to, if any, and its data.
 */
public class TUNIEvent<T> {
    public String eventName;
    public String taskId;
    public T data;
}
