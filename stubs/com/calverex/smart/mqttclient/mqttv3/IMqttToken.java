// Stand-in for the MQTT client library bundled with the device SDK: the token of an asynchronous MQTT action.
package com.calverex.smart.mqttclient.mqttv3;

public interface IMqttToken {
    Object getUserContext();
}
