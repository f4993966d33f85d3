// Stand-in for the Android MQTT service client, over the served Paho MQTT v3 client (no Android service).
package com.android.mqtt.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final String serverUri;
    private final String clientId;
    private MqttCallback callback;
    private MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverUri, String clientId) {
        this.serverUri = serverUri;
        this.clientId = clientId;
    }

    private MqttAsyncClient client() throws MqttException {
        if (client == null) {
            if (serverUri == null || clientId == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION);
            }
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            if (callback != null) {
                client.setCallback(callback);
            }
        }
        return client;
    }

    public void setCallback(MqttCallback mqttCallback) {
        callback = mqttCallback;
        if (client != null) {
            client.setCallback(mqttCallback);
        }
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client().connect(options, userContext, listener);
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext,
                                      IMqttActionListener listener) throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client.publish(topic, message, userContext, listener);
    }

    public IMqttToken disconnect() throws MqttException {
        return client == null ? null : client.disconnect();
    }

    public void close() throws MqttException {
        if (client != null && !client.isConnected()) {
            client.close();
            client = null;
        }
    }

    /** Lets go of the client; there is no Android service to unbind from here. */
    public void E() {
        client = null;
    }
}
