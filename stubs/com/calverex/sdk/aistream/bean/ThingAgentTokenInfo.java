// Stand-in for the device SDK's AI agent token (the cloud's answer to a token request): the token and its expiry in seconds.
package com.calverex.sdk.aistream.bean;

public class ThingAgentTokenInfo {
    private String agentToken;
    private long tokenExpire;

    public String getAgentToken() { return agentToken; }
    public void setAgentToken(String agentToken) { this.agentToken = agentToken; }
    public long getTokenExpire() { return tokenExpire; }
    public void setTokenExpire(long tokenExpire) { this.tokenExpire = tokenExpire; }

    @Override
    public String toString() {
        return "ThingAgentTokenInfo{tokenExpire=" + tokenExpire + "}";
    }
}
