// Stand-in for the audio engine toolkit's library loader: loads a native library by name.
package com.calverex.smart.audioengine.toolkit.api;

public interface ILibLoader {
    void loadLibrary(String libName);
}
