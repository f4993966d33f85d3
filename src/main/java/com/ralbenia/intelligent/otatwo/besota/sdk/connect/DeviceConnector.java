/*
 * Contract for connecting to and disconnecting from an HmDevice. The ConnectionListener passed to
 * connect receives connection-state changes, protocol messages tagged with a DeviceProtocol, and
 * BaseMessage objects.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.connect;

import com.ralbenia.intelligent.otatwo.besota.sdk.device.HmDevice;
import com.ralbenia.intelligent.otatwo.besota.sdk.message.BaseMessage;
import com.ralbenia.intelligent.otatwo.besota.sdk.utils.DeviceProtocol;

public interface DeviceConnector {
    interface ConnectionListener {
        void onConnectionState(int connectionState);

        void onProtocolMessage(HmDevice deviceInfo, int message, DeviceProtocol protocol);

        void onMessage(BaseMessage baseMessage);
    }

    void connect(HmDevice deviceInfo, ConnectionListener connectionListener);

    void disconnect(HmDevice deviceInfo);

}
