package com.calverex.smart.onappailogger.toolkit.api;

/**
 * Loads the module's native library.
 */
public interface ILibLoader {
    void loadLibrary(String libName);
}
