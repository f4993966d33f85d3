// Stand-in for the RTC SDK's AudioPropertiesInfo: the volume of a stream.
package com.ss.bytertc.engine.data;

public class AudioPropertiesInfo {
    public int linearVolume;
    public int nonlinearVolume;
}
