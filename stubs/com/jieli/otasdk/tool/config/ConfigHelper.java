// Stand-in for the JieLi OTA demo's settings (ConfigHelper): the app does not reconnect by itself.
package com.jieli.otasdk.tool.config;

public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public boolean isUseCustomReConnectWay() {
        return false;
    }
}
