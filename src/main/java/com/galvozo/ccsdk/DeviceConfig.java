/*
 * Holds a mode byte that starts at 0, plus the retry settings. The no-argument constructor
 * supplies fresh defaults.
 */
package com.galvozo.ccsdk;

public final class DeviceConfig {

    public byte mode = 0;

    public final RetrySettings settings;

    public DeviceConfig() {
        this(new RetrySettings());
    }

    public DeviceConfig(RetrySettings settings) {
        this.settings = settings;
    }
}
