// Stand-in for the camera SDK's default library loader: System.loadLibrary, with a missing library reported as an exception.
package com.calverex.smart.camera.v2;

import com.calverex.smart.camera.toolkit.api.ILibLoader;

public class DefaultLibLoader implements ILibLoader {
    @Override
    public void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("native library " + libName + " is not available", e);
        }
    }
}
