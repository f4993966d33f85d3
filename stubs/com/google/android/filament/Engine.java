// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament;

public class Engine {
    private final LightManager lightManager = new LightManager();

    public static Engine create() {
        return new Engine();
    }

    public LightManager getLightManager() {
        return lightManager;
    }

    public void destroyIndirectLight(IndirectLight light) {
    }
}
