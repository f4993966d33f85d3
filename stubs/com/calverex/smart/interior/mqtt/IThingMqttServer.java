// Stand-in for the device SDK's MQTT server connection: tells its callbacks when it connects.
package com.calverex.smart.interior.mqtt;

public interface IThingMqttServer {
    void registerMqttCallback(IMqttServerStatusCallback callback);
}
