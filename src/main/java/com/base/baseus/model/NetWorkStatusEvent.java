/*
 * Carries one connected flag, set by the constructor and returned by isConnected().
 */
package com.base.baseus.model;

public class NetWorkStatusEvent {
    public boolean connected;

    public NetWorkStatusEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
