// Stand-in for the MQTT client library bundled with the device SDK: the token of a published message.
package com.calverex.smart.mqttclient.mqttv3;

public interface IMqttDeliveryToken extends IMqttToken {
}
