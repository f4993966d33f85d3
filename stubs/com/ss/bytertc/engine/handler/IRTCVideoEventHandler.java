// Stand-in for the RTC SDK's IRTCVideoEventHandler: engine events, all empty by default.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.AudioRoute;
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.type.AudioDeviceType;

public abstract class IRTCVideoEventHandler {
    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onAudioDeviceStateChanged(String deviceId, AudioDeviceType deviceType, int deviceState, int deviceError) {
    }

    public void onAudioRouteChanged(AudioRoute route) {
    }

    public void onLocalAudioPropertiesReport(LocalAudioPropertiesInfo[] audioPropertiesInfos) {
    }

    public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] audioPropertiesInfos, int totalRemoteVolume) {
    }
}
