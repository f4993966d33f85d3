// Stand-in for the device SDK's speech service: which speech entry is shown, and opening the speech pages.
package com.calverex.smart.speech.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.speech.api.listener.ISpeechDisplayTypeListener;

import java.util.Map;

public abstract class AbsSpeechProtocolService extends MicroService {
    public abstract SpeechDisplayType currentSpeechDisplayTypeFromCache();

    public abstract void addListener(ISpeechDisplayTypeListener listener);

    public abstract void checkSpeechDisplayTypeWithCompletion(SpeechDisplayType lastType);

    public abstract void openAISpeechUIWithParams(Context context, Map<String, String> params);

    public abstract void openOldSpeechUIWithParams(Context context, Map<String, String> params);

    /** Turns the AI assistant of the home page off. */
    public abstract void disableAIAssistant();

    /** Turns the AI assistant of the home page on. */
    public abstract void enableAIAssistant();

    /** Whether the old speech entry is still offered. */
    public abstract boolean isSupportOldSpeech();
}
