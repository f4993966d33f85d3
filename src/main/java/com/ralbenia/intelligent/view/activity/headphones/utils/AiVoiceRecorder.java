/*
 * Holds the MediaRecorder, Handler and flag that the polling Runnable reads; finalize frees the
 * recorder when the object is collected.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils;

import android.media.MediaRecorder;
import android.os.Handler;

public class AiVoiceRecorder {
    public MediaRecorder recorder;
    public Handler handler;
    public boolean recording;

    public AiVoiceRecorder() {
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (this.recorder != null) {
            this.recorder.release();
        }

    }

}
