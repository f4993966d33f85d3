// Stand-in for the device SDK's audio manager of Bluetooth earphones: the link that carries a
// recording's audio and data points between the phone and an earphone. No earphone is reachable in
// this build, so nothing is ever connected, listeners are kept but never called, and every publish
// fails.
package com.calverex.smart.android.ble;

import com.calverex.smart.android.ble.api.audio.AudioTransparentResult;
import com.calverex.smart.android.ble.api.audio.LEAudioRequest;
import com.calverex.smart.android.ble.api.audio.OnAudioStatusListener;
import com.calverex.smart.android.ble.api.audio.OnAudioStatusListenerWithUuid;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IThingAudioManager {
    public static final String NO_DEVICE = "NO_DEVICE";
    private static final String NO_DEVICE_MSG = "no earphone is reachable in this build";

    /** Which of the earphone's audio links a call is about. */
    public enum AudioCategory {
        GENERIC,
        SPP
    }

    private final Map<String, Object> listeners = new ConcurrentHashMap<>();
    private final SppManager sppManager = new SppManager();

    public void registerAudioListener(AudioCategory category, String devId, OnAudioStatusListener listener) {
        if (devId != null && listener != null) listeners.put(category + devId, listener);
    }

    public void registerAudioListener(AudioCategory category, String devId, OnAudioStatusListenerWithUuid listener) {
        if (devId != null && listener != null) listeners.put(category + devId, listener);
    }

    public void unregisterAudioListener(AudioCategory category, String devId) {
        if (devId != null) listeners.remove(category + devId);
    }

    public void unregisterAudioListener(AudioCategory category, String devId, OnAudioStatusListenerWithUuid listener) {
        if (devId != null) listeners.remove(category + devId, listener);
    }

    public boolean isConnected(String uuid) {
        return false;
    }

    public void publishDps(String uuid, String dps, IResultCallback callback) {
        if (callback != null) callback.onError(NO_DEVICE, NO_DEVICE_MSG);
    }

    public void publishAudioTransparentData(AudioCategory category, String uuid, boolean mono,
            LEAudioRequest.RequestCmd cmd, byte[] data, int sequence,
            IThingResultCallback<AudioTransparentResult> callback) {
        if (callback != null) callback.onError(NO_DEVICE, NO_DEVICE_MSG);
    }

    public SppManager getSppManager() {
        return sppManager;
    }

    /** The classic Bluetooth (SPP) link of an earphone. */
    public static class SppManager {
        public void connect(String devId, IResultCallback callback) {
            if (callback != null) callback.onError(NO_DEVICE, NO_DEVICE_MSG);
        }

        public void disconnect(String devId) {
        }
    }
}
