// Stand-in for the AI chat SDK's TokenAuth: an access token for the chat service.
package com.elroren.openapi.service.auth;

public class TokenAuth {
    private final String accessToken;

    public TokenAuth(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
