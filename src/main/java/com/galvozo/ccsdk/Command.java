/*
 * Contract for sendable commands; onSent is a hook that does nothing by default.
 */
package com.galvozo.ccsdk;

public interface Command {
    byte getFlags();

    byte getCommandId();

    byte[] encode();

    default void onSent() {
        // Intentionally empty
    }
}
