// Stand-in for the device SDK's environment holder: which cloud environment the app runs against.
package com.calverex.stencil.app;

public final class Wgine {
    private static ApiConfig.EnvConfig env = ApiConfig.EnvConfig.ONLINE;

    private Wgine() {
    }

    public static ApiConfig.EnvConfig getEnv() {
        return env;
    }

    public static void setEnv(ApiConfig.EnvConfig value) {
        env = value;
    }
}
