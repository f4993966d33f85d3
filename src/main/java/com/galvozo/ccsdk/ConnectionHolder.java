/*
 * Adapts a DeviceManager2 to the Flagged operations: checking for and firing its pending status
 * callback, detaching its GATT link, and passing link-close codes on to onLinkClosed.
 */
package com.galvozo.ccsdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConnectionHolder implements Flagged {

    public final DeviceManager2 connection;

    public ConnectionHolder(DeviceManager2 connection) {
        this.connection = connection;
    }

    @Override
    public boolean dev_callback_exists() {
        return connection.getCallback() != null;
    }

    @Override
    public void clr_listen() {
        // The disconnect listener is removed before the link is dropped, so the old link can no
        // longer call back.
        GattConnection link = connection.getConnection();
        if (link != null) {
            link.setDisconnectListener(null);
        }
        connection.setConnection(null);
    }

    @Override
    public boolean dev_status_handler_invoke() {
        Function1<Boolean, Unit> callback = connection.getCallback();
        if (callback == null) {
            return false;
        }
        // The callback is cleared before it is invoked, so a nested call made during the callback
        // finds null and returns false instead of firing it twice.
        connection.setCallback(null);
        callback.invoke(false);
        return true;
    }

    @Override
    public void callback_invoke(int statusCode) {
        connection.onLinkClosed(statusCode);
    }
}
