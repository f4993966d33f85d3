// Stand-in for the camera SDK toolkit's native library loader.
package com.calverex.smart.camera.toolkit.api;

public interface ILibLoader {
    void loadLibrary(String libName);
}
