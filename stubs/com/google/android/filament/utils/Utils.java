// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament.utils;

public class Utils {
    public static void init() {
    }
}
