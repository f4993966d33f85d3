// Stand-in for the RTC SDK's RemoteAudioPropertiesInfo: the volume of a remote stream.
package com.ss.bytertc.engine.data;

public class RemoteAudioPropertiesInfo {
    public AudioPropertiesInfo audioPropertiesInfo = new AudioPropertiesInfo();
}
