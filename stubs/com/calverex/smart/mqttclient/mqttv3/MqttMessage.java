// Stand-in for the MQTT client library bundled with the device SDK: a message and its payload; its text is the payload.
package com.calverex.smart.mqttclient.mqttv3;

import java.nio.charset.StandardCharsets;

public class MqttMessage {
    private byte[] payload = new byte[0];

    public MqttMessage() {
    }

    public MqttMessage(byte[] payload) {
        setPayload(payload);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload == null ? new byte[0] : payload;
    }

    @Override
    public String toString() {
        return new String(payload, StandardCharsets.UTF_8);
    }
}
