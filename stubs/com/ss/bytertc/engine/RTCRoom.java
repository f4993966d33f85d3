// Stand-in for the RTC SDK's RTCRoom: no RTC engine here, so joining fails and no message is sent.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.MessageConfig;

public class RTCRoom {
    /** What the calls that need the engine return. */
    public static final int ERROR_NO_ENGINE = -1;

    private final String roomId;
    private IRTCRoomEventHandler handler;

    RTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRTCRoomEventHandler(IRTCRoomEventHandler eventHandler) {
        handler = eventHandler;
    }

    /** Fails: the handler hears the room error, as there is no engine to join with. */
    public int joinRoom(String token, UserInfo userInfo, RTCRoomConfig config) {
        if (handler != null) {
            handler.onRoomError(ERROR_NO_ENGINE);
        }
        return ERROR_NO_ENGINE;
    }

    public long sendUserMessage(String uid, String message, MessageConfig config) {
        return ERROR_NO_ENGINE;
    }

    public int leaveRoom() {
        return 0;
    }

    public void destroy() {
        handler = null;
    }
}
