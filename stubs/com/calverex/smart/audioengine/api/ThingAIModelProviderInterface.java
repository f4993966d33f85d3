// Stand-in for the audio engine's AI model provider API: where the engine finds its voice models.
package com.calverex.smart.audioengine.api;

public interface ThingAIModelProviderInterface {
    int setSileroVADModel(String modelPath);

    int setDeepFilterModel(String modelPath);

    int setDTLNModelPaths(String[] modelPaths);

    int setModelPath(int type, String modelPath);

    int setModelPaths(int type, String[] modelPaths);
}
