/*
 * Owns one native splitter-decoder handle. create allocates it once, decode, isDecoding and
 * stopDecode forward to it, and destroy frees it and resets the handle to 0 so create can allocate
 * again. While no handle exists, every method except create returns -1, or false for isDecoding.
 */
package com.calverex.smart.audiofileprocess.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.audiofileprocess.jni.ThingAudioFileSplitterDecoderJni;

/**
 * Implementation of audio file splitter and decoder functionality.
 */
public class ThingAudioFileSplitterDecoderImpl {

    private long nativeHandle;

    public ThingAudioFileSplitterDecoderImpl() {
        this.nativeHandle = 0;
    }

    public int create(boolean forMp3, int chunkCount, int outputSampleRate, int outputChannels, int mp3Bitrate, int threadPriority) {
        // A second create returns 0 and ignores its new arguments, so the first configuration
        // stays in force until destroy.
        if (nativeHandle != 0) {
            return 0;
        }

        long newHandle = ThingAudioFileSplitterDecoderJni.nativeCreate(forMp3, chunkCount, outputSampleRate, outputChannels, mp3Bitrate, threadPriority);
        if (newHandle != 0) {
            nativeHandle = newHandle;
            return 0;
        } else {
            return -1;
        }
    }

    public int decode(@NonNull String inputPath, @NonNull String outputPath, @Nullable ThingAudioFileSplitterDecoderJni.Callback callback) {
        if (nativeHandle == 0) {
            return -1;
        }

        // The native result is returned unchanged, and the callback may be null.
        return ThingAudioFileSplitterDecoderJni.nativeDecode(nativeHandle, inputPath, outputPath, callback);
    }

    public int destroy() {
        if (nativeHandle == 0) {
            return -1;
        }

        int ret = ThingAudioFileSplitterDecoderJni.nativeDestroy(nativeHandle);
        // The handle is cleared whatever the native result is, so a failed destroy is never
        // retried and the object can be created again.
        nativeHandle = 0;
        return ret;
    }

    public boolean isDecoding() {
        if (nativeHandle == 0) {
            return false;
        }

        return ThingAudioFileSplitterDecoderJni.nativeIsDecoding(nativeHandle);
    }

    public int stopDecode() {
        if (nativeHandle == 0) {
            return -1;
        }

        return ThingAudioFileSplitterDecoderJni.nativeStopDecode(nativeHandle);
    }
}
