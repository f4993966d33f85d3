/*
 * Loads native libraries by short name through System.loadLibrary; a library that cannot be found
 * throws UnsatisfiedLinkError to the caller.
 */
package com.calverex.smart.onappailogger.toolkit.impl;

import com.calverex.smart.onappailogger.toolkit.api.ILibLoader;

/**
 * The default loader, over System.loadLibrary.
 */
public class LibLoaderImpl implements ILibLoader {
    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
