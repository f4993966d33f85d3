// Stand-in for the RTC SDK's RTCVideo engine: no RTC engine here; settings are kept, audio goes nowhere.
package com.ss.bytertc.engine;

import android.content.Context;

import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.AudioRoute;
import com.ss.bytertc.engine.data.AudioSourceType;
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler;
import com.ss.bytertc.engine.type.AnsMode;
import com.ss.bytertc.engine.type.AudioScenarioType;
import com.ss.bytertc.engine.type.AudioSceneType;
import com.ss.bytertc.engine.utils.AudioFrame;

import org.json.JSONObject;

public class RTCVideo {
    private static RTCVideo instance;

    private AudioRoute audioRoute = AudioRoute.AUDIO_ROUTE_DEFAULT;

    private RTCVideo() {
    }

    /** The one engine object; null without an app id. */
    public static synchronized RTCVideo createRTCVideo(Context context, String appId, IRTCVideoEventHandler handler,
                                                       Object eglContext, JSONObject parameters) {
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        if (instance == null) {
            instance = new RTCVideo();
        }
        return instance;
    }

    public static synchronized void destroyRTCVideo() {
        // Only drops the held instance, whereas the SDK's call also tears down the engine.
        instance = null;
    }

    public RTCRoom createRTCRoom(String roomId) {
        return roomId == null ? null : new RTCRoom(roomId);
    }

    public int setDefaultAudioRoute(AudioRoute route) {
        audioRoute = route;
        return 0;
    }

    public int setAudioRoute(AudioRoute route) {
        audioRoute = route;
        return 0;
    }

    public AudioRoute getAudioRoute() {
        return audioRoute;
    }

    public void setAudioScene(AudioSceneType scene) {
    }

    public void setAudioScenario(AudioScenarioType scenario) {
    }

    public int setAudioSourceType(AudioSourceType type) {
        return 0;
    }

    public int setAnsMode(AnsMode mode) {
        return 0;
    }

    public void enableAudioPropertiesReport(AudioPropertiesConfig config) {
    }

    /**
     * Empty in this stub, so no microphone audio is ever captured, unlike the SDK, where this
     * starts capture.
     */
    public void startAudioCapture() {
    }

    public void stopAudioCapture() {
    }

    public void stopVideoCapture() {
    }

    public int setRuntimeParameters(JSONObject parameters) {
        return 0;
    }

    /** The frame goes nowhere: there is no call to send it into. */
    public int pushExternalAudioFrame(AudioFrame frame) {
        return RTCRoom.ERROR_NO_ENGINE;
    }
}
