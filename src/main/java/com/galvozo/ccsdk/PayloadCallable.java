/*
 * Base for Callables that decode a byte payload. The array passed in is stored and returned as the
 * same reference.
 */
package com.galvozo.ccsdk;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public abstract class PayloadCallable implements Callable {

    private final byte[] payload;

    public PayloadCallable(@NonNull byte[] payload) {
        this.payload = payload;
    }

    @NonNull
    public byte[] getPayload() {
        return payload;
    }
}
