/*
 * Holds engine-wide static state: the application context, one lazily created Builder that carries
 * the audio source, library loader and logger, and a flag showing whether the native libraries
 * loaded. Both init overloads load the three native libraries through the shared Builder's loader,
 * or through a DefaultLibLoader when none is set, so a custom loader must be set on Builder()
 * before init. getInstance lazily creates the shared AudioEngineImpl.
 */
package com.calverex.smart.audioengine;

import android.content.Context;

import androidx.annotation.Keep;

import com.calverex.smart.audioengine.api.ThingAudioEngineInterface;
import com.calverex.smart.audioengine.toolkit.api.ILibLoader;
import com.calverex.smart.audioengine.toolkit.api.ILog;

@Keep
public class ThingAudioEngineManager {
    private static final String TAG = "AudioEngineManager";
    /**
     * Set only after all three libraries load. A failure leaves it false, so a later init tries
     * again.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static Context context;
    private static volatile Builder builder;

    @Keep
    public static class Builder {
        private int mAudioSource = -1;
        private ILibLoader mILibLoader;
        private ILog mILog;

        public Builder() {
        }

        public Builder setAudioSource(int audioSource) {
            this.mAudioSource = audioSource;
            return this;
        }

        public Builder setILibLoader(ILibLoader iLibLoader) {
            this.mILibLoader = iLibLoader;
            return this;
        }

        public Builder setILog(ILog iLog) {
            this.mILog = iLog;
            return this;
        }


        public ILog getILog() {
            return this.mILog;
        }


        public int getAudioSource() {
            return this.mAudioSource;
        }


        public ILibLoader getILibLoader() {
            return this.mILibLoader;
        }

        public void buildWithoutInit() {

        }

        /**
         * Loading reads the loader from the shared Builder() instance, so settings on a separately
         * constructed Builder are not used.
         */
        public void build() {
            init();
        }
    }

    public static void init(Context context) {
        ThingAudioEngineManager.context = context;
        loadLibraries();
    }

    public static void init() {
        loadLibraries();
    }

    /**
     * Double-checked locking on the volatile field gives every caller the same Builder, so its
     * settings are seen by loadLibraries and AudioLogs.
     */
    public static Builder Builder() {
        if (builder == null) {
            synchronized (ThingAudioEngineManager.class) {
                if (builder == null) {
                    builder = new Builder();
                }
            }
        }
        return builder;
    }

    public static Context getContext() {
        return context;
    }

    public static ThingAudioEngineInterface getInstance() {
        if (AudioEngineImpl.instance == null) {
            AudioEngineImpl.instance = new AudioEngineImpl();
        }
        return AudioEngineImpl.instance;
    }

    private static void loadLibraries() {
        AudioLogs.getLog().i(TAG, "loadLibrary ThingAudioEngineSDK libs");
        if (!mIsLibLoaded) {
            ILibLoader iLibLoader = null;
            try {
                iLibLoader = Builder().getILibLoader();
                if (iLibLoader == null) {
                    iLibLoader = new DefaultLibLoader();
                }
                // The libraries load in this order. If one throws an Exception, the later ones are
                // not attempted and the flag stays false.
                iLibLoader.loadLibrary("ThingAvLogSDK");
                iLibLoader.loadLibrary("ThingInferenceSDK");
                iLibLoader.loadLibrary("ThingAudioEngineSDK");
                mIsLibLoaded = true;
            } catch (Exception e) {
                AudioLogs.getLog().e(TAG, StringBuilderUtil.newBuilder("loadLibrary failed :")
                        .append(e.getMessage()).toString());
                mIsLibLoaded = false;
            }
        }
    }
}
