// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament;

import java.util.HashMap;
import java.util.Map;

/** Keeps the intensity set for each light entity; instance 0 means "no light component". */
public class LightManager {
    private final Map<Integer, Float> intensities = new HashMap<>();

    public int getInstance(int entity) {
        return entity;
    }

    public void setIntensity(int instance, float intensity) {
        intensities.put(instance, intensity);
    }
}
