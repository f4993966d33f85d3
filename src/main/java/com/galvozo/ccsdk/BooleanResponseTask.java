/*
 * Reads a one-byte payload as a boolean.
 */
package com.galvozo.ccsdk;

import androidx.annotation.NonNull;

public final class BooleanResponseTask extends PayloadCallable {
    @Override
    public Boolean call() throws Exception {
        var payload = getPayload();
        // Byte 0 gives false and byte 1 gives true; any other value or length gives null.
        if (payload.length == 1) {
            if (payload[0] == 0) return false;
            else if (payload[0] == 1) return true;
        }
        return null;
    }

    public BooleanResponseTask(@NonNull byte[] payload) {
        super(payload);
    }
}
