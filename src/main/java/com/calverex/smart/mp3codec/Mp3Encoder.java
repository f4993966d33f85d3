/*
 * Wraps a native MP3 encoder handle that is created in the constructor. initialize configures it
 * with a sample rate, a channel count and a compression setting. encode and encodeFrame work only
 * after initialize has returned 0, and destroy frees the handle. One ReentrantLock guards every
 * native call, so encoding and destroying never overlap on the same handle.
 */
package com.calverex.smart.mp3codec;

import com.calverex.smart.mp3codec.api.ThingMP3EncoderInterface;
import com.calverex.smart.mp3codec.jni.ThingEncodeMp3Jni;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Mp3Encoder implements ThingMP3EncoderInterface {
    public long nativeHandle = 0;
    /**
     * This stays -1 until initialize stores a native result. Both encode paths require it to be
     * exactly 0.
     */
    public int initResult = -1;
    public Lock lock = new ReentrantLock();

    public Mp3Encoder() {
        nativeHandle = ThingEncodeMp3Jni.create();
    }

    @Override
    public int initialize(int sampleRate, int channels, int encoderCompress) {
        try {
            lock.lock();
            try {
                if (nativeHandle != 0) {
                    initResult = ThingEncodeMp3Jni.initialize(nativeHandle, sampleRate, channels, encoderCompress);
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
    public int encode(byte[] pcmData, byte[] encodeData) {
        try {
            lock.lock();
            try {
                if (nativeHandle != 0 && initResult == 0) {
                    // The native count is returned as is. The method falls back to 0 when the
                    // handle is gone, when initialization failed, or when the call throws.
                    return ThingEncodeMp3Jni.encode(nativeHandle, pcmData, encodeData);
                }
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int destroy() {
        try {
            lock.lock();
            try {
                if (nativeHandle != 0) {
                    int result =  ThingEncodeMp3Jni.deInitialize(nativeHandle);
                    if (result == 0) {
                        // The handle is zeroed only when the result is 0, so a failed deinit can
                        // be retried. An exception also ends in -1 through the final return.
                        nativeHandle = 0;
                        return result;
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public byte[] encodeFrame(byte[] pcmData, int length) {
        try {
            lock.lock();
            try {
                if (nativeHandle != 0 && initResult == 0) {
                    return ThingEncodeMp3Jni.encodeFrame(nativeHandle, pcmData, length);
                }
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty array, not null, marks that nothing was encoded, so callers can read its length
        // without a null check.
        return new byte[0];
    }

}
