// Stand-in for the device SDK's MQTT channel: where listeners of the cloud's pushed messages
// register.
package com.calverex.smart.android.mqtt;

public interface IThingMqttChannel {
    void registerMqttRetainChannelListener(IThingMqttInterceptListener listener);

    void unRegisterMqttRetainChannelListener(IThingMqttInterceptListener listener);
}
