// Stand-in for the device SDK's speech bundle: told when the speech entry to show changes.
package com.calverex.smart.speech.api.listener;

import com.calverex.smart.speech.api.bean.SpeechDisplayType;

public interface ISpeechDisplayTypeListener {
    void displayTypeDidChanged(SpeechDisplayType type);
}
