package com.galvozo.ccsdk;

public final class ConnectionHolder implements Flagged {

    public final DeviceManager2 connection;

    /**
     * Only wraps the connection reference.
     */
    public ConnectionHolder(DeviceManager2 connection) {
        this.connection = connection;
    }
}
