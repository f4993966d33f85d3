// Stand-in for the audio engine's native model provider: with no engine library the model paths are
// kept here by type, for the engine that isn't there.
package com.calverex.smart.audioengine.jni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThingAIModelProviderJni {
    private static final Map<Integer, String[]> MODEL_PATHS = new ConcurrentHashMap<>();

    private ThingAIModelProviderJni() {
    }

    public static void nativeSetModelPath(int type, String modelPath) {
        MODEL_PATHS.put(type, new String[]{modelPath});
    }

    public static void nativeSetModelPaths(int type, String[] modelPaths) {
        MODEL_PATHS.put(type, modelPaths.clone());
    }
}
