// Stand-in for the RTC SDK's LocalAudioPropertiesInfo: the volume of a local stream.
package com.ss.bytertc.engine.data;

public class LocalAudioPropertiesInfo {
    public AudioPropertiesInfo audioPropertiesInfo = new AudioPropertiesInfo();
}
