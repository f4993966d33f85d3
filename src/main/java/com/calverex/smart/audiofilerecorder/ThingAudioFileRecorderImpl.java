/*
 * Forwards recorder calls to a native object created in the constructor, and holds recordLock
 * around each call so only one thread uses the handle at a time. A zero handle turns every method
 * into a no-op that returns 0. The handle is zero when create returned 0, when the constructor
 * caught an exception, or after destroy ran. Caught exceptions are printed and also reported as 0,
 * so callers cannot tell these cases apart from a native result of 0.
 */
package com.calverex.smart.audiofilerecorder;

import com.calverex.smart.audiofilerecorder.api.ThingAudioFileRecorderInterface;
import com.calverex.smart.audiofilerecorder.jni.ThingAudioFileRecorderJni;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of {@link ThingAudioFileRecorderInterface}.
 * <p>
 * This class bridges the Java interface and the native implementation.
 * It guards access to the native handle with a ReentrantLock.
 * </p>
 */
public class ThingAudioFileRecorderImpl implements ThingAudioFileRecorderInterface {

    /**
     * Zero means no native recorder; within this class it is read and written only while
     * recordLock is held.
     */
    public long nativeHandle = 0L;
    public Lock recordLock;

    public ThingAudioFileRecorderImpl() {
        recordLock = new ReentrantLock();
        try (ScopedLock ignored = new ScopedLock((ReentrantLock) recordLock)) {
            // Initialize native recorder instance
            nativeHandle = ThingAudioFileRecorderJni.create();
        } catch (Exception exception) {
            // If create throws, nativeHandle stays 0, so each later call returns 0 without
            // reaching native code.
            exception.printStackTrace();
        }
    }

    @Override
    public int deInitialize() {
        try {
            // The lock is taken before the inner try, so unlock runs only once the lock is held.
            // An exception from the native call is caught by the outer catch after unlock.
            recordLock.lock();
            try {
                if (nativeHandle == 0) {
                    return 0;
                }
                return ThingAudioFileRecorderJni.deInitialize(nativeHandle);
            } finally {
                recordLock.unlock();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after a caught exception, which yields the same 0 as the no-handle case.
        return 0;
    }

    @Override
    public int destroy() {
        try {
            recordLock.lock();
            try {
                if (nativeHandle == 0) {
                    return 0;
                }
                // The handle is cleared before the native call, so later calls return 0 without
                // calling native code.
                long handle = nativeHandle;
                nativeHandle = 0L;
                // A failing native destroy still leaves the handle at 0, so the same handle is
                // never destroyed twice.
                return ThingAudioFileRecorderJni.destroy(handle);
            } finally {
                recordLock.unlock();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public int initialize(String path) {
        try {
            recordLock.lock();
            try {
                if (nativeHandle == 0) {
                    return 0;
                }
                // The path is passed through as given; only the handle is checked here.
                return ThingAudioFileRecorderJni.initialize(nativeHandle, path);
            } finally {
                recordLock.unlock();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public int startRecord(String path) {
        try {
            recordLock.lock();
            try {
                if (nativeHandle == 0) {
                    return 0;
                }
                return ThingAudioFileRecorderJni.startRecord(nativeHandle, path);
            } finally {
                recordLock.unlock();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public int stopRecord() {
        try {
            recordLock.lock();
            try {
                if (nativeHandle == 0) {
                    return 0;
                }
                // With no handle, stopRecord returns 0 just as a started recorder might, so a 0
                // result does not prove that recording took place.
                return ThingAudioFileRecorderJni.stopRecord(nativeHandle);
            } finally {
                recordLock.unlock();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
}
