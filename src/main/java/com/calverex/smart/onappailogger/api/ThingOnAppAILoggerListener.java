package com.calverex.smart.onappailogger.api;

/**
 * Listener handed to the native on-app AI logger when it starts; nothing in the app implements
 * callbacks on it yet.
 */
public interface ThingOnAppAILoggerListener {
}
