// Stand-in for the AI chat SDK's CreateRoomResp: the audio room a request got.
package com.elroren.openapi.client.audio.rooms;

public class CreateRoomResp {
    private final String roomID;
    private final String appID;
    private final String token;
    private final String uid;

    public CreateRoomResp(String roomID, String appID, String token, String uid) {
        this.roomID = roomID;
        this.appID = appID;
        this.token = token;
        this.uid = uid;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getAppID() {
        return appID;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
