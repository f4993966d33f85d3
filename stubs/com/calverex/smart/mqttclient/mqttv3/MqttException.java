// Stand-in for the MQTT client library bundled with the device SDK: a failed MQTT action.
package com.calverex.smart.mqttclient.mqttv3;

public class MqttException extends Exception {
    public MqttException(String message) {
        super(message);
    }
}
