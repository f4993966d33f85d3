// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament.utils;

import com.google.android.filament.Engine;
import com.google.android.filament.IndirectLight;
import java.nio.Buffer;

public class KTX1Loader {
    public static IndirectLight createIndirectLight(Engine engine, Buffer buffer) {
        return new IndirectLight();
    }
}
