// Stand-in for the AI chat SDK's client: there is no AI chat service here, so creating a room fails.
package com.elroren.openapi.service.service;

import com.elroren.openapi.client.audio.rooms.CreateRoomReq;
import com.elroren.openapi.client.audio.rooms.CreateRoomResp;
import com.elroren.openapi.service.auth.TokenAuth;

public class CozeAPI {
    private final TokenAuth auth;
    private final String baseURL;
    private final Audio audio = new Audio();

    private CozeAPI(TokenAuth auth, String baseURL) {
        this.auth = auth;
        this.baseURL = baseURL;
    }

    public Audio audio() {
        return audio;
    }

    public class Audio {
        private final Rooms rooms = new Rooms();

        public Rooms rooms() {
            return rooms;
        }
    }

    public class Rooms {
        /** Always throws: no service is reachable to create the room. */
        public CreateRoomResp create(CreateRoomReq req) {
            if (auth == null || auth.getAccessToken() == null) {
                throw new IllegalStateException("no access token for the AI chat service");
            }
            throw new IllegalStateException("no AI chat service in this build (base URL " + baseURL + ")");
        }
    }

    public static class Builder {
        private TokenAuth auth;
        private String baseURL;

        public Builder auth(TokenAuth tokenAuth) {
            auth = tokenAuth;
            return this;
        }

        public Builder baseURL(String url) {
            baseURL = url;
            return this;
        }

        public CozeAPI build() {
            return new CozeAPI(auth, baseURL);
        }
    }
}
