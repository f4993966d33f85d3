// Stand-in for the Android MQTT service client, over the served Paho MQTT v3 client (no Android service).
// As the service does, it keeps one connection per server and client id: clients made for the same
// pair share it, and the one that set its callback last hears its messages.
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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MqttAndroidClient {
    private static final Map<String, MqttAsyncClient> CONNECTIONS = new ConcurrentHashMap<>();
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
            MqttAsyncClient shared = CONNECTIONS.get(serverUri + "#" + clientId);
            client = shared != null ? shared : new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            CONNECTIONS.put(serverUri + "#" + clientId, client);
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
        MqttAsyncClient connection = client();
        if (connection.isConnected()) {
            // already connected through another client of this server and client id
            if (listener != null) listener.onSuccess(null);
            return null;
        }
        try {
            return connection.connect(options, userContext, listener);
        } catch (MqttException e) {
            // another client of this server and client id is connecting it
            if (e.getReasonCode() == MqttException.REASON_CODE_CONNECT_IN_PROGRESS) return null;
            throw e;
        }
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
            CONNECTIONS.remove(serverUri + "#" + clientId, client);
            client.close();
            client = null;
        }
    }

    /** Lets go of the client; there is no Android service to unbind from here. */
    public void unregisterResources() {
        client = null;
    }
}
