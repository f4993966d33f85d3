// Stand-in for the device SDK's API config: the cloud environments the app may run against.
package com.calverex.stencil.app;

public final class ApiConfig {
    private ApiConfig() {
    }

    public enum EnvConfig {
        ONLINE,
        PREVIEW,
        DAILY
    }
}
