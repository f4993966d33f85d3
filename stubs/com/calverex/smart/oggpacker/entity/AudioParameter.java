// Stand-in for the native Ogg library's unpack result: a status code and the Opus bytes.
package com.calverex.smart.oggpacker.entity;

public class AudioParameter {
    public int statusCode = -1;
    public byte[] packetData;

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getPacketData() {
        return packetData;
    }
}
