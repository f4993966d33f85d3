// Stand-in for Login with Amazon's AuthorizeResult.
package com.amazon.identity.auth.device.api.authorization;

/**
 * Keeps only the access token, unlike the SDK's result, which also carries the authorization code
 * and the user.
 */
public class AuthorizeResult {
    private final String accessToken;

    public AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
