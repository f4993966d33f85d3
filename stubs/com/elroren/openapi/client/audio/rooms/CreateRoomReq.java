// Stand-in for the AI chat SDK's CreateRoomReq: a request for an audio room with a bot.
package com.elroren.openapi.client.audio.rooms;

import com.elroren.openapi.client.audio.rooms.model.RoomConfig;

public class CreateRoomReq {
    private final String botID;
    private final String voiceID;
    private RoomConfig config;

    private CreateRoomReq(String botID, String voiceID) {
        this.botID = botID;
        this.voiceID = voiceID;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBotID() {
        return botID;
    }

    public String getVoiceID() {
        return voiceID;
    }

    public RoomConfig getConfig() {
        return config;
    }

    public void setConfig(RoomConfig config) {
        this.config = config;
    }

    public static class Builder {
        private String botID;
        private String voiceID;

        public Builder botID(String id) {
            botID = id;
            return this;
        }

        public Builder voiceID(String id) {
            voiceID = id;
            return this;
        }

        public CreateRoomReq build() {
            return new CreateRoomReq(botID, voiceID);
        }
    }
}
