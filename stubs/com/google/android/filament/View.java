// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament;

public class View {
    public enum BlendMode { OPAQUE, TRANSLUCENT }

    private BlendMode blendMode = BlendMode.OPAQUE;

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
