/*
 * Forwards AI model file locations to native code. Null or empty input returns -1 with no native
 * call, and any other input returns 0 after the call. The typed setters fix the native model type
 * code, while the generic setters pass the caller's code through. One shared instance is reached
 * through getInstance.
 */
package com.calverex.smart.audioengine.impl;

import androidx.annotation.Keep;

import com.calverex.smart.audioengine.api.ThingAIModelProviderInterface;
import com.calverex.smart.audioengine.jni.ThingAIModelProviderJni;

@Keep
public class ThingAIModelProviderImpl implements ThingAIModelProviderInterface {

    private ThingAIModelProviderImpl() {
    }

    public static ThingAIModelProviderImpl getInstance() {
        return ThingAIModelProviderImpl.SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once, even across threads.
     */
    public static final class SingletonHolder {
        public static final ThingAIModelProviderImpl instance = new ThingAIModelProviderImpl();
    }

    @Override
    public int setSileroVADModel(String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        // model type 0: Silero VAD
        ThingAIModelProviderJni.nativeSetModelPath(0, modelPath);
        return 0;
    }

    @Override
    public int setDeepFilterModel(String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        // model type 2: DeepFilter
        ThingAIModelProviderJni.nativeSetModelPath(2, modelPath);
        return 0;
    }

    @Override
    public int setDTLNModelPaths(String[] modelPaths) {
        if (modelPaths == null || modelPaths.length == 0) {
            return -1;
        }
        // model type 1: DTLN
        ThingAIModelProviderJni.nativeSetModelPaths(1, modelPaths);
        return 0;
    }

    @Override
    public int setModelPath(int type, String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        // The type is not range-checked here; the typed setters use codes 0, 1 and 2.
        ThingAIModelProviderJni.nativeSetModelPath(type, modelPath);
        return 0;
    }

    @Override
    public int setModelPaths(int type, String[] modelPaths) {
        if (modelPaths == null || modelPaths.length == 0) {
            return -1;
        }
        ThingAIModelProviderJni.nativeSetModelPaths(type, modelPaths);
        return 0;
    }
}
