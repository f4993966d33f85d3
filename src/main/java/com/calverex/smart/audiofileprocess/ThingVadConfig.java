/*
 * Freezes voice activity detector settings: the constructor copies every Builder field into a
 * public final field, so later changes to the Builder don't reach a config already made. A config
 * is made with new ThingVadConfig(builder), as the Builder has no build method. Each Builder
 * setter stores one value and returns the Builder for chaining; none checks its range, and a
 * setter never called leaves Java's default of 0, false or null. @Keep keeps both classes and
 * their members under their names when the app is shrunk, so the fields can be looked up by name.
 */
package com.calverex.smart.audiofileprocess;

import androidx.annotation.Keep;

/**
 * Settings of the native voice activity detector, made with {@link Builder}. Frame counts are in
 * 20 ms frames and durations and limits in milliseconds. The native side reads the fields.
 */
@Keep
public class ThingVadConfig {
    /**
     * 0 unless set; at 16000 Hz one 20 ms frame is 320 samples per channel.
     */
    public final int sampleRate;
    public final int channels;
    public final int vadLevel;
    /**
     * Null unless set on the Builder.
     */
    public final String modelPath;
    public final int vadTaskType;
    public final String vadIdentify;
    /**
     * A count of 20 ms frames: 10 frames span 200 ms.
     */
    public final int preBufferFrames;
    public final int activeConfirmFrames;
    public final int minSpeechFrames;
    /**
     * Also in frames; 25 frames are 500 ms of silence.
     */
    public final int maxSilenceFrames;
    public final int inactiveConfirmFrames;
    public final boolean enableAggressiveMode;
    /**
     * Milliseconds rather than frames, unlike the Frames fields beside it: 400 here is 400 ms, the
     * same span as 20 frames.
     */
    public final int shortUtteranceCutoffDuration;
    public final int shortUtteranceSilenceFrames;
    /**
     * With hardCutoffLimit, a limit in milliseconds; nothing here checks how the two compare.
     */
    public final int preCutoffLimit;
    public final int hardCutoffLimit;
    public final int cutoffSilenceFrames;
    public final int sendBufferThreshold;
    public final boolean isSwipeVad;

    /**
     * Copies field by field; one Builder can be changed and passed again to make another config
     * without altering this one.
     */
    public ThingVadConfig(Builder builder) {
        this.sampleRate = builder.sampleRate;
        this.channels = builder.channels;
        this.vadLevel = builder.vadLevel;
        this.modelPath = builder.modelPath;
        this.vadTaskType = builder.vadTaskType;
        this.vadIdentify = builder.vadIdentify;
        this.preBufferFrames = builder.preBufferFrames;
        this.activeConfirmFrames = builder.activeConfirmFrames;
        this.minSpeechFrames = builder.minSpeechFrames;
        this.maxSilenceFrames = builder.maxSilenceFrames;
        this.inactiveConfirmFrames = builder.inactiveConfirmFrames;
        this.enableAggressiveMode = builder.enableAggressiveMode;
        this.shortUtteranceCutoffDuration = builder.shortUtteranceCutoffDuration;
        this.shortUtteranceSilenceFrames = builder.shortUtteranceSilenceFrames;
        this.preCutoffLimit = builder.preCutoffLimit;
        this.hardCutoffLimit = builder.hardCutoffLimit;
        this.cutoffSilenceFrames = builder.cutoffSilenceFrames;
        this.sendBufferThreshold = builder.sendBufferThreshold;
        this.isSwipeVad = builder.isSwipeVad;
    }

    /**
     * Holds the values until the ThingVadConfig constructor copies them; it keeps no link to
     * configs made from it.
     */
    @Keep
    public static class Builder {
        private int sampleRate;
        private int channels;
        private int vadLevel;
        private String modelPath;
        private int vadTaskType;
        private String vadIdentify;
        private int preBufferFrames;
        private int activeConfirmFrames;
        private int minSpeechFrames;
        private int maxSilenceFrames;
        private int inactiveConfirmFrames;
        private boolean enableAggressiveMode;
        private int shortUtteranceCutoffDuration;
        private int shortUtteranceSilenceFrames;
        private int preCutoffLimit;
        private int hardCutoffLimit;
        private int cutoffSilenceFrames;
        private int sendBufferThreshold;
        private boolean isSwipeVad;

        /**
         * Each setter stores its argument unchanged, including 0 or negative values, and returns
         * this Builder.
         */
        public Builder sampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder channels(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder vadLevel(int vadLevel) {
            this.vadLevel = vadLevel;
            return this;
        }

        /**
         * Null is accepted and ends up in modelPath.
         */
        public Builder modelPath(String modelPath) {
            this.modelPath = modelPath;
            return this;
        }

        public Builder vadTaskType(int vadTaskType) {
            this.vadTaskType = vadTaskType;
            return this;
        }

        public Builder vadIdentify(String vadIdentify) {
            this.vadIdentify = vadIdentify;
            return this;
        }

        public Builder preBufferFrames(int preBufferFrames) {
            this.preBufferFrames = preBufferFrames;
            return this;
        }

        public Builder activeConfirmFrames(int activeConfirmFrames) {
            this.activeConfirmFrames = activeConfirmFrames;
            return this;
        }

        public Builder minSpeechFrames(int minSpeechFrames) {
            this.minSpeechFrames = minSpeechFrames;
            return this;
        }

        public Builder maxSilenceFrames(int maxSilenceFrames) {
            this.maxSilenceFrames = maxSilenceFrames;
            return this;
        }

        public Builder inactiveConfirmFrames(int inactiveConfirmFrames) {
            this.inactiveConfirmFrames = inactiveConfirmFrames;
            return this;
        }

        public Builder enableAggressiveMode(boolean enableAggressiveMode) {
            this.enableAggressiveMode = enableAggressiveMode;
            return this;
        }

        public Builder shortUtteranceCutoffDuration(int shortUtteranceCutoffDuration) {
            this.shortUtteranceCutoffDuration = shortUtteranceCutoffDuration;
            return this;
        }

        public Builder shortUtteranceSilenceFrames(int shortUtteranceSilenceFrames) {
            this.shortUtteranceSilenceFrames = shortUtteranceSilenceFrames;
            return this;
        }

        public Builder preCutoffLimit(int preCutoffLimit) {
            this.preCutoffLimit = preCutoffLimit;
            return this;
        }

        public Builder hardCutoffLimit(int hardCutoffLimit) {
            this.hardCutoffLimit = hardCutoffLimit;
            return this;
        }

        public Builder cutoffSilenceFrames(int cutoffSilenceFrames) {
            this.cutoffSilenceFrames = cutoffSilenceFrames;
            return this;
        }

        public Builder sendBufferThreshold(int sendBufferThreshold) {
            this.sendBufferThreshold = sendBufferThreshold;
            return this;
        }

        /**
         * Stays false when not called, like enableAggressiveMode.
         */
        public Builder isSwipeVad(boolean isSwipeVad) {
            this.isSwipeVad = isSwipeVad;
            return this;
        }
    }
}
