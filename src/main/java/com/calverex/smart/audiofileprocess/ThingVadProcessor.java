/*
 * Wraps a native voice-activity detector held by a long handle. initialize creates the detector,
 * or reinitializes it if it already exists, and registers a callback that turns native frame
 * indices into listener events. detect feeds raw audio bytes, and destroy releases the detector
 * and zeroes the handle. The listener field is read on each callback, so setListener works before
 * or after initialize, and a null listener drops events.
 */
package com.calverex.smart.audiofileprocess;

import android.util.Log;

import androidx.annotation.Keep;

import com.calverex.smart.audiofileprocess.jni.ThingVadJni;

@Keep
public class ThingVadProcessor {

    private static final String TAG = "ThingVadProcessor";
    public static final int ERR_SILERO_MODEL_LOAD_FAILED = -10003;
    private static final int FRAME_DURATION_MS = 20;

    @Keep
    public interface VadListener {
        void onSpeechBegin(long speechIndex, int speechStartTimeMs) throws InterruptedException;
        void onSpeechEnd(long speechIndex, int speechStopTimeMs);
        void onSpeechFrames(byte[][] speechFrames);
    }

    /**
     * Zero means no native detector exists, and every method checks it first.
     */
    private long handle = 0;
    private VadListener listener;

    private ThingVadJni.NativeVadCallback createNativeCallback() {
        return new ThingVadJni.NativeVadCallback() {
            @Override
            public void onBegin(long frameIndex) throws InterruptedException {
                if (listener != null) {
                    // Each frame counts as 20 ms, so frame 50 gives 1000 ms. The product is a long
                    // cast to int, so it wraps for indices above about 107 million.
                    listener.onSpeechBegin(frameIndex, (int) (frameIndex * FRAME_DURATION_MS));
                }
            }

            @Override
            public void onStop(long frameIndex) {
                if (listener != null) {
                    listener.onSpeechEnd(frameIndex, (int) (frameIndex * FRAME_DURATION_MS));
                }
            }

            @Override
            public void onUpdate(byte[][] speechFrames) {
                if (listener != null) {
                    listener.onSpeechFrames(speechFrames);
                }
            }
        };
    }

    public void destroy() {
        if (handle != 0) {
            ThingVadJni.nativeDestroy(handle);
            handle = 0;
            Log.i(TAG, "destroy: processor released");
        }
    }

    public void detect(byte[] audioBuffer) {
        // Null or empty buffers are ignored, as are calls made before initialize or after destroy.
        if (handle != 0 && audioBuffer != null && audioBuffer.length > 0) {
            ThingVadJni.nativeDetect(handle, audioBuffer, audioBuffer.length);
        }
    }

    public int initialize(ThingVadConfig config) {
        if (handle == 0) {
            // Only this creation path registers the callback; reinitialize passes no new one.
            handle = ThingVadJni.nativeCreate(config, createNativeCallback());
            if (handle == 0) {
                // The handle stays 0 here, so the next initialize tries creation again.
                Log.e(TAG, "initialize: nativeCreate returned null handle");
                return -1;
            }

            // A nonzero handle does not mean success. On failure the handle is kept, so a later
            // initialize goes to nativeReinitialize instead of creating again.
            int ret = ThingVadJni.nativeGetInitResult(handle);
            if (ret != 0) {
                Log.w(TAG, "initialize: init failed, ret=" + ret);
            }
            return ret;
        } else {
            int ret = ThingVadJni.nativeReinitialize(handle, config);
            if (ret != 0) {
                Log.w(TAG, "initialize(reinit): failed, ret=" + ret);
            }
            return ret;
        }
    }

    public void interruptAndRestart() {
        if (handle != 0) {
            ThingVadJni.nativeInterruptAndRestart(handle);
        }
    }

    public boolean isCreated() {
        return handle != 0;
    }

    public void setListener(VadListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (handle != 0) {
            ThingVadJni.nativeStop(handle);
        }
    }
}
