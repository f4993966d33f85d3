package com.calverex.smart.audioengine;

import com.calverex.smart.audioengine.toolkit.api.ILibLoader;

/**
 * The loader used when none is set on the Builder: the system's own library loader. A library that
 * can't be loaded is reported as an exception, which ThingAudioEngineManager logs as a failed load.
 */
class DefaultLibLoader implements ILibLoader {
    @Override
    public void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("cannot load " + libName, e);
        }
    }
}
