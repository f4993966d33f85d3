/*
 * Prepares the camera native layer and loads optional AI models. init(Context) stores the context,
 * initializes the FFmpeg, audio engine and video codec managers, then loads the native libraries;
 * init() initializes OpenSSL instead and then loads the same libraries. One lazily created Builder
 * holds the library loader, logger and stat-event sink, and each falls back to a default on first
 * use. Custom implementations must therefore be set on Builder() before init runs. initAIModels
 * reads three model files from assets and passes each to the native engine as a direct buffer.
 */
package com.calverex.smart.camera;

import android.content.Context;

import androidx.annotation.Keep;

import com.cyrifen.smart.openssl.ThingOpensslManager;
import com.calverex.smart.audioengine.ThingAudioEngineManager;
import com.calverex.smart.camera.ffmpeg.FFmpegManager;
import com.calverex.smart.camera.nativeapi.ThingCameraEngineNative;
import com.calverex.smart.camera.toolkit.api.ILibLoader;
import com.calverex.smart.camera.toolkit.api.ILog;
import com.calverex.smart.camera.toolkit.api.IStatEvent;
import com.calverex.smart.camera.v2.DefaultLibLoader;
import com.calverex.smart.camera.v2.DefaultStatEvent;
import com.calverex.smart.camera.v2.DefaultLog;
import com.calverex.smart.videocodec.VideoCodecManager;

/**
 * ThingCameraSDK main class
 * <p>
 * Use ThingCameraSDKManager.init to implement the initialization of camera native SDK
 */

@Keep
public class ThingCameraSDKManager {
    private static final String TAG = "CameraSDKManager";
    /**
     * Set true only after all seven loads return. It is reset to false when one throws, so a later
     * init retries the whole list, including libraries that had already loaded.
     */
    private static volatile boolean mIsLibLoaded;
    /**
     * Written only by init(Context) and read first by getApplicationContext; init() leaves it
     * unchanged.
     */
    public static Context appContext;

    /**
     * Volatile so the double-checked locking in Builder() publishes a fully constructed instance.
     */
    private static volatile Builder builder = null;

    /**
     * Please initialize it in application
     */
    public static synchronized void init(Context context) {
        // This first Builder() call creates the default logger unless setILog was already called
        // on the shared builder.
        Builder().getILog().i(TAG, "loadLibrary ThingCameraSDK libs");

        appContext = context;

        // The three managers are initialized before loadLibraries, so they run before the native
        // libraries are loaded here.
        FFmpegManager.init();
        ThingAudioEngineManager.init();
        VideoCodecManager.init(context);

        loadLibraries();
    }

    /**
     * Initialize openssl and load the native libraries
     * <p>
     * Please initialize it in application
     */
    public static synchronized void init() {
        // Does not set appContext, so initAIModels then depends on the reflection fallback.
        ThingOpensslManager.init();

        loadLibraries();
    }

    @Keep
    public static class Builder {
        private IStatEvent mIStatEvent;
        private ILibLoader mILibLoader;
        private ILog mILog;

        /**
         * Calls the static no-argument init, the OpenSSL path, not init(Context).
         */
        public void build() {
            init();
        }

        public void buildWithoutInit() {

        }

        public ILibLoader getILibLoader() {
            // Lazy default: a null field, including one set to null through a setter, is replaced
            // on the next get.
            if (mILibLoader == null) {
                mILibLoader = new DefaultLibLoader();
            }

            return mILibLoader;
        }

        public ILog getILog() {
            if (mILog == null) {
                mILog = new DefaultLog();
            }

            return mILog;
        }

        public IStatEvent getIStatEvent() {
            if (mIStatEvent == null) {
                mIStatEvent = new DefaultStatEvent();
            }

            return mIStatEvent;
        }

        /**
         * Each setter returns this for chaining and replaces the component on the shared builder
         * used by every later call.
         */
        public Builder setILibLoader(ILibLoader ILibLoader) {
            mILibLoader = ILibLoader;
            return this;
        }

        public Builder setILog(ILog ILog) {
            mILog = ILog;
            return this;
        }

        public Builder setIStatEvent(IStatEvent ILog) {
            mIStatEvent = ILog;
            return this;
        }

    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the builder exists, and
     * the check inside the lock prevents two threads from each creating one.
     */
    public static Builder Builder() {
        if (builder == null) {
            synchronized (ThingCameraSDKManager.class) {
                if (builder == null) {
                    builder = new Builder();
                }
            }
        }
        return builder;
    }

    /**
     * Get application context, prefer static field, fallback to reflection
     */
    private static Context getApplicationContext() {
        if (appContext != null) {
            return appContext;
        }
        // Fallback: obtain via reflection
        try {
            // currentActivityThread is static, hence invoke(null). A missing class or method, or a
            // failed invoke, ends in the catch, which logs and returns null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass
                    .getMethod("currentActivityThread")
                    .invoke(null);
            Context app = (Context) activityThreadClass
                    .getMethod("getApplication")
                    .invoke(activityThread);
            return app;
        } catch (Exception e) {
            ThingCameraSDKManager.Builder().getILog().w(TAG, "getApplicationContext via reflection failed: " + e.getMessage());
            return null;
        }
    }

    public static void initAIModels() {
        Builder().getILog().i(TAG, "[AI] initAIModels start");
        Context ctx = getApplicationContext();
        Builder().getILog().i(TAG, "[AI] initAIModels context=" + (ctx != null ? ctx.getClass().getSimpleName() : "null"));

        loadAIModels(ctx);

        Builder().getILog().i(TAG, "[AI] initAIModels done (feature now set per-instance)");
    }

    private static void loadAIModels(Context context) {
        // With no context, no model is loaded and nothing is logged here; initAIModels still logs
        // its done message. Otherwise the models are passed with IDs 1, 2 and 3 in this order.
        if (context == null) return;

        // Load models from assets via C API
        loadModelFromAssets(context, "repsr_1x_mini_360x640_y_float16.tflite", 1,
                "repsr_1x_mini_360x640_y_float16", "1.0.0");
        loadModelFromAssets(context, "repsr_2x_small_360x640_y_float16.tflite", 2,
                "repsr_2x_small_360x640_y_float16", "1.0.0");
        loadModelFromAssets(context, "MobileEnhanceNet_Mobile_B_idealgt_256_fixed_sim_float16.tflite", 3,
                "MobileEnhanceNet_Mobile_B_idealgt_256_fixed_sim_float16", "1.0.0");
    }

    private static void loadLibraries() {
        Builder().getILog().i(TAG, "loadLibrary camera libs");
        // Once loaded, repeated init calls only log and skip loading.
        if (!mIsLibLoaded) {
            try {
                // Loaded in this fixed order; if one throws, the libraries after it are not
                // attempted.
                Builder().getILibLoader().loadLibrary("yuv");
                Builder().getILibLoader().loadLibrary("ThingAvLogSDK");
                Builder().getILibLoader().loadLibrary("ThingAudioEngineSDK");
                Builder().getILibLoader().loadLibrary("ThingCameraSDK");
                Builder().getILibLoader().loadLibrary("ThingVideoCodecSDK");
                Builder().getILibLoader().loadLibrary("ThingMotionDetectSDK");
                Builder().getILibLoader().loadLibrary("ThingInferenceSDK");

                mIsLibLoaded = true;
            } catch (Exception e) {
                Builder().getILog().e(TAG, "loadLibrary failed :" + e.getMessage());
                mIsLibLoaded = false;
            }
        }
    }

    /**
     * Load AI model from assets and pass buffer to native engine
     */
    private static void loadModelFromAssets(Context context, String assetName, int modelId,
                                             String modelName, String modelVer) {
        try {
            java.io.InputStream is = context.getAssets().open(assetName);
            // available() is taken as the asset length. The loop stops on -1, so totalRead can end
            // below size, and only totalRead bytes are used after this.
            int size = is.available();
            byte[] buffer = new byte[size];
            int totalRead = 0;
            while (totalRead < size) {
                int n = is.read(buffer, totalRead, size - totalRead);
                if (n == -1) break;
                totalRead += n;
            }
            is.close();

            // The direct buffer is sized to the bytes actually read. For example, 1000 bytes read
            // gives capacity 1000, and rewind resets the position to 0 so the native call sees the
            // data from its start.
            java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocateDirect(totalRead);
            bb.put(buffer, 0, totalRead);
            bb.rewind();

            ThingCameraEngineNative.setAIModelBuffer(bb, totalRead, modelId, modelName, modelVer);
            Builder().getILog().i(TAG, "loadModelFromAssets success: " + assetName + " size=" + totalRead);
        } catch (java.io.IOException e) {
            Builder().getILog().w(TAG, "loadModelFromAssets failed: " + assetName + " " + e.getMessage());
        }
    }

    /**
     * enable the log or not
     */
    public void setLogEnabled(boolean enabled) {
        // Although this is an instance method, it changes the logger shared through the static
        // builder.
        ILog iLog = ThingCameraSDKManager.Builder().getILog();
        if (iLog != null) {
            iLog.setLogEnabled(enabled);
        }
    }
}
