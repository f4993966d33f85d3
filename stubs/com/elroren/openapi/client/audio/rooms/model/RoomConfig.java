// Stand-in for the AI chat SDK's RoomConfig: how an audio room runs.
package com.elroren.openapi.client.audio.rooms.model;

public class RoomConfig {
    private String roomMode;
    private TranslateConfig translateConfig;

    public String getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(String roomMode) {
        this.roomMode = roomMode;
    }

    public TranslateConfig getTranslateConfig() {
        return translateConfig;
    }

    public void setTranslateConfig(TranslateConfig translateConfig) {
        this.translateConfig = translateConfig;
    }
}
