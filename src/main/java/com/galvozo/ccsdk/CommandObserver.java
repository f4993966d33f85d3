package com.galvozo.ccsdk;

/**
 * Declares no methods.
 */
public interface CommandObserver {
}
