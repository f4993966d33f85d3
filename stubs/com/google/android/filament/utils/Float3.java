// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament.utils;

public class Float3 {
    public final float x;
    public final float y;
    public final float z;

    public Float3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
