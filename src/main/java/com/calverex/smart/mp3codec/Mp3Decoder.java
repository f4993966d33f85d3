/*
 * Wraps a native MP3 decoder handle that is created in the constructor. initialize must return 0
 * before decodeData will decode, and destroy releases the handle. All three methods run their
 * native call under one ReentrantLock, so a decode cannot overlap a destroy on the same handle.
 */
package com.calverex.smart.mp3codec;

import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface;
import com.calverex.smart.mp3codec.entity.AudioParameter;
import com.calverex.smart.mp3codec.jni.ThingDecodeMp3Jni;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Mp3Decoder implements ThingMP3DecoderInterface {
    public long nativeHandle = 0;
    public Lock lock = new ReentrantLock();
    /**
     * This starts at -1, so decodeData returns null until initialize has returned exactly 0.
     */
    public int initResult = -1;

    public Mp3Decoder() {
        nativeHandle = ThingDecodeMp3Jni.create();
    }

    @Override
    public int initialize() {
        try {
            lock.lock();
            try {
                if (nativeHandle != 0) {
                    initResult = ThingDecodeMp3Jni.initialize(nativeHandle);
                    return initResult;
                }
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    @Override
    public int destroy() {
        try {
            lock.lock();
            try {
                if (nativeHandle != 0) {
                    int result = ThingDecodeMp3Jni.deInitialize(nativeHandle);
                    if (result == 0) {
                        // The handle is zeroed only when the result is 0. After a failed deinit
                        // the handle stays set and destroy can be retried. After a successful one,
                        // later calls see 0 and return -1 or null.
                        nativeHandle = 0;
                        return result;
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    @Override
    public AudioParameter decodeData(byte[] data, int length) {
        try {
            lock.lock();
            try {
                // Null comes back when the handle is gone, when initialization did not return 0,
                // or when the native call throws.
                if (nativeHandle != 0 && initResult == 0) {
                    return ThingDecodeMp3Jni.decodeFrame(nativeHandle, data, length);
                }
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
