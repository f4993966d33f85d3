// Stand-in for the device SDK's speech bundle: which speech entry the home page shows.
package com.calverex.smart.speech.api.bean;

public enum SpeechDisplayType {
    SpeechDisplayTypeNone,
    SpeechDisplayTypeOld,
    SpeechDisplayTypeGPT;

    /** The type's number: 0 none, 1 the old entry, 2 the GPT one. */
    public int getType() {
        return ordinal();
    }
}
