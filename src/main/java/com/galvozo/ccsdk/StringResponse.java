/*
 * Turns the whole payload into a String using the platform default charset, with no check on its
 * length.
 */
package com.galvozo.ccsdk;

import androidx.annotation.NonNull;

public class StringResponse extends PayloadCallable {
    @Override
    public String call() throws Exception {
        var payload = getPayload();
        return new String(payload);
    }

    public StringResponse(@NonNull byte[] payload) {
        super(payload);
    }
}
