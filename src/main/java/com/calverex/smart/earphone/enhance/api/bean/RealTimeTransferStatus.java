/*
 * Holds one real-time transcription update as a mutable record of public fields. These cover the
 * device, record, request and ASR ids, the channel, phase and status codes, the recognised and
 * translated text with its offsets, and an error code and message. clone gives a shallow copy, and
 * toString renders every field.
 */
package com.calverex.smart.earphone.enhance.api.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RealTimeTransferStatus implements Cloneable{
    @NonNull
    public String deviceId;
    @NonNull
    public String recordId;
    @NonNull
    public String requestId;
    @NonNull
    public Long asrId;

    /**
     * 音频通道
     */
    @NonNull
    public Integer channel;
    /**
     * 转写阶段
     */
    @NonNull
    public Integer phase;
    /**
     * 转写状态
     */
    @NonNull
    public Integer status;
    /**
     * 识别结果
     */
    @NonNull
    public String text;
    /**
     * 识别片段开始时间
     */
    @NonNull
    public Long beginOffset;
    /**
     * 翻译结果
     */
    @NonNull
    public String translateText;
    /**
     * 翻译状态
     */
    @NonNull
    public Integer translateStatus;
    /**
     * 识别片段结束时间
     */
    @NonNull
    public Long endOffset;
    @NonNull
    public Integer errorCode;
    @Nullable
    public String errorMessage;

    @Override
    public RealTimeTransferStatus clone() {
        try {
            // Object.clone copies field references, and String, Long and Integer are immutable, so
            // reassigning a field on the copy leaves the original unchanged.
            return (RealTimeTransferStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen since we're cloneable
            throw new AssertionError("Cloning not supported", e);
        }
    }

    @Override
    public String toString() {
        return "RealTimeTransferStatus{" +
                "deviceId='" + deviceId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", asrId=" + asrId +
                ", channel=" + channel +
                ", phase=" + phase +
                ", status=" + status +
                ", text='" + text + '\'' +
                ", beginOffset=" + beginOffset +
                ", translateText=" + translateText +
                ", translateStatus=" + translateStatus +
                ", endOffset=" + endOffset +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
