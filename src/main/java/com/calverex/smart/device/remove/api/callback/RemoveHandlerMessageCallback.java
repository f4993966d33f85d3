package com.calverex.smart.device.remove.api.callback;

/**
 * Told how a removal ended: 1013 removed, 1019 removed (a Bluetooth-link device), 1020 the
 * Bluetooth bond is being removed.
 */
public interface RemoveHandlerMessageCallback {
    void handlerMessageStatus(int status);
}
