// Stand-in for the device SDK's MQTT plugin: hands out the cloud MQTT server connection.
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.mqtt.IThingMqttServer;

public interface IThingMqttPlugin {
    IThingMqttServer getMqttServerInstance();
}
