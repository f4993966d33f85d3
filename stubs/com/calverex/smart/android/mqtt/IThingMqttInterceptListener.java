// Stand-in for the device SDK's MQTT listener: may take a message first (onMessageIntercept true),
// else is told of it.
package com.calverex.smart.android.mqtt;

public interface IThingMqttInterceptListener {
    boolean onMessageIntercept(MqttMessageBean messageBean);

    void onMessageReceived(MqttMessageBean messageBean);
}
