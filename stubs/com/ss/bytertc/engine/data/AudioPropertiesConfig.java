// Stand-in for the RTC SDK's AudioPropertiesConfig: how often volume reports come.
package com.ss.bytertc.engine.data;

public class AudioPropertiesConfig {
    public final int interval;

    public AudioPropertiesConfig(int interval) {
        this.interval = interval;
    }
}
