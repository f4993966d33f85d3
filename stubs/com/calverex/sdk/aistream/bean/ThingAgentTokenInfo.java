// Stand-in for the device SDK's AI agent token (the cloud's answer to a token request): the token and its expiry in seconds.
package com.calverex.sdk.aistream.bean;

public class ThingAgentTokenInfo {
    private String agentToken;
    private long tokenExpire;
    private BizConfig bizConfig = new BizConfig();

    /** The agent's business code and the data channels it sends and receives. */
    public static class BizConfig {
        private long bizCode;
        private java.util.List<String> sendData = new java.util.ArrayList<>();
        private java.util.List<String> revData = new java.util.ArrayList<>();

        public long getBizCode() { return bizCode; }
        public void setBizCode(long bizCode) { this.bizCode = bizCode; }
        public java.util.List<String> getSendData() { return sendData; }
        public void setSendData(java.util.List<String> sendData) { this.sendData = sendData; }
        public java.util.List<String> getRevData() { return revData; }
        public void setRevData(java.util.List<String> revData) { this.revData = revData; }
    }

    public String getAgentToken() { return agentToken; }
    public void setAgentToken(String agentToken) { this.agentToken = agentToken; }
    public BizConfig getBizConfig() { return bizConfig; }
    public void setBizConfig(BizConfig bizConfig) { this.bizConfig = bizConfig; }
    public long getTokenExpire() { return tokenExpire; }
    public void setTokenExpire(long tokenExpire) { this.tokenExpire = tokenExpire; }

    @Override
    public String toString() {
        return "ThingAgentTokenInfo{tokenExpire=" + tokenExpire + "}";
    }
}
