// Stand-in for the device SDK's MQTT server status callback.
package com.calverex.smart.interior.mqtt;

public interface IMqttServerStatusCallback {
    void onConnectError(String errorCode, String error);

    void onConnectSuccess();
}
