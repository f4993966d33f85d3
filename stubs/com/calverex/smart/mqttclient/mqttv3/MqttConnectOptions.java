// Stand-in for the MQTT client library bundled with the device SDK: how to connect (reconnect, session, timeouts, credentials, in-flight limit).
package com.calverex.smart.mqttclient.mqttv3;

public class MqttConnectOptions {
    private boolean automaticReconnect;
    private boolean cleanSession = true;
    private int connectionTimeout = 30;
    private int keepAliveInterval = 60;
    private String userName;
    private char[] password;
    private int maxInflight = 10;

    public boolean isAutomaticReconnect() { return automaticReconnect; }
    public void setAutomaticReconnect(boolean automaticReconnect) { this.automaticReconnect = automaticReconnect; }
    public boolean isCleanSession() { return cleanSession; }
    public void setCleanSession(boolean cleanSession) { this.cleanSession = cleanSession; }
    public int getConnectionTimeout() { return connectionTimeout; }
    /**
     * Stores any value; the library throws IllegalArgumentException for a negative timeout here,
     * as it does in the keep-alive and in-flight setters.
     */
    public void setConnectionTimeout(int connectionTimeout) { this.connectionTimeout = connectionTimeout; }
    public int getKeepAliveInterval() { return keepAliveInterval; }
    public void setKeepAliveInterval(int keepAliveInterval) { this.keepAliveInterval = keepAliveInterval; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public char[] getPassword() { return password; }
    public void setPassword(char[] password) { this.password = password; }
    public int getMaxInflight() { return maxInflight; }
    public void setMaxInflight(int maxInflight) { this.maxInflight = maxInflight; }
}
