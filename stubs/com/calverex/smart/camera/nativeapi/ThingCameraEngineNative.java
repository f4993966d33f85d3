// Stand-in for the camera SDK's native engine: the build has no native library, so model buffers are only kept by id.
package com.calverex.smart.camera.nativeapi;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThingCameraEngineNative {

    private static final Map<Integer, ByteBuffer> MODELS = new ConcurrentHashMap<>();

    public static int setAIModelBuffer(ByteBuffer buffer, int size, int modelId, String modelName, String modelVer) {
        MODELS.put(modelId, buffer);
        return 0;
    }
}
