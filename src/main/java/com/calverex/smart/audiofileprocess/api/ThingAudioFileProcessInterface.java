/*
 * Declares a create, run, cancel and destroy lifecycle for turning an input file into an MP3 at a
 * given path, with optional progress reports. run returns a TranscodeResult that carries success,
 * an error code, the output path, an amplitude string and a duration.
 */
package com.calverex.smart.audiofileprocess.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface for audio file processing operations.
 */
@Keep
public interface ThingAudioFileProcessInterface {

    int create();

    void destroy();

    @NonNull
    TranscodeResult run(@NonNull String inputPath, @NonNull String mp3Path, int n1, int n2, int n3, int n4, @Nullable ProgressListener progress);

    void cancel();

    interface ProgressListener {
        void onProgress(double progress);
    }

    class TranscodeResult {
        public final boolean success;
        public final int errorCode;
        public final String mp3Path;
        public final String amplitudeStr;
        public final double durationMs;

        public TranscodeResult(boolean success, int errorCode, String mp3Path, String amplitudeStr, double durationMs) {
            this.success = success;
            this.errorCode = errorCode;
            // A null path or amplitude string becomes empty, so readers never need a null check on
            // these fields.
            this.mp3Path = mp3Path == null ? "" : mp3Path;
            this.amplitudeStr = amplitudeStr == null ? "" : amplitudeStr;
            this.durationMs = durationMs;
        }
    }
}
