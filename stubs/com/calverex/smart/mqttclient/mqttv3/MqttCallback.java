// Stand-in for the MQTT client library bundled with the device SDK: told of a lost connection, an arrived message and a delivered one.
package com.calverex.smart.mqttclient.mqttv3;

public interface MqttCallback {
    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message) throws Exception;

    void deliveryComplete(IMqttDeliveryToken token);
}
