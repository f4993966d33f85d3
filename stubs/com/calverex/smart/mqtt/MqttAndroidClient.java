// Stand-in for the device SDK's Android MQTT client (the broker connection of the IDE debugger):
// it never reaches a broker, so every connect, subscribe and publish ends in onFailure.
package com.calverex.smart.mqtt;

import android.content.Context;

import com.calverex.smart.mqttclient.mqttv3.DisconnectedBufferOptions;
import com.calverex.smart.mqttclient.mqttv3.IMqttActionListener;
import com.calverex.smart.mqttclient.mqttv3.IMqttToken;
import com.calverex.smart.mqttclient.mqttv3.MqttCallback;
import com.calverex.smart.mqttclient.mqttv3.MqttConnectOptions;
import com.calverex.smart.mqttclient.mqttv3.MqttException;
import com.calverex.smart.mqttclient.mqttv3.MqttMessage;

public class MqttAndroidClient {
    private final String serverUri;
    private final String clientId;
    private MqttCallback callback;
    private DisconnectedBufferOptions bufferOpts;

    public MqttAndroidClient(Context context, String serverUri, String clientId) {
        this.serverUri = serverUri;
        this.clientId = clientId;
    }

    /**
     * Only stored: this stub never calls it, while a connected client reports lost connections,
     * arrived messages and finished deliveries through it.
     */
    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public DisconnectedBufferOptions getBufferOpts() {
        return bufferOpts;
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        this.bufferOpts = bufferOpts;
    }

    /**
     * Always false here, while the real client answers true once a connect has succeeded.
     */
    public boolean isConnected() {
        return false;
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        return fail(userContext, listener);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext) {
        return subscribe(topic, qos, userContext, null);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) {
        return fail(userContext, listener);
    }

    public IMqttToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) {
        return fail(userContext, listener);
    }

    public void reconnect() {
    }

    public void disconnect() {
    }

    private IMqttToken fail(Object userContext, IMqttActionListener listener) {
        IMqttToken token = () -> userContext;
        if (listener != null) {
            listener.onFailure(token, new MqttException("no MQTT broker: " + serverUri + " (" + clientId + ")"));
        }
        return token;
    }
}
