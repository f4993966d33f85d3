// Stand-in for the MQTT client library bundled with the device SDK: told when an asynchronous action ends.
package com.calverex.smart.mqttclient.mqttv3;

public interface IMqttActionListener {
    void onSuccess(IMqttToken asyncActionToken);

    void onFailure(IMqttToken asyncActionToken, Throwable exception);
}
