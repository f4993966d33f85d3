// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament.android;

public class UiHelper {
    public enum ContextErrorPolicy { CHECK, DONT_CHECK }

    private boolean opaque = true;

    public UiHelper(ContextErrorPolicy policy) {
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }
}
