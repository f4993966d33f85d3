// Stand-in for the RTC SDK's RTCRoomStats: figures of a room session.
package com.ss.bytertc.engine.type;

public class RTCRoomStats {
    public int totalDuration;
    public int users;
}
