// Stand-in for the device SDK's speech bundle: which speech entry the home page shows.
package com.calverex.smart.speech.api.bean;

public enum SpeechDisplayType {
    SpeechDisplayTypeNone,
    SpeechDisplayTypeOld,
    SpeechDisplayTypeGPT
}
