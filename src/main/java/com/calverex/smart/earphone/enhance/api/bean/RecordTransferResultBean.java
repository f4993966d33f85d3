/*
 * Describes one recording entry as a plain mutable bean. It holds ids, name, timing and format,
 * the source device and file locations, and integer codes for transcription, translation, summary,
 * cloud-sync, sharing and offline-upload state, plus an optional tag list. It has no logic beyond
 * toString, which prints every field in declaration order, so the meaning of each state code rests
 * with whatever code fills the bean.
 */
package com.calverex.smart.earphone.enhance.api.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The flags remove, needTranslate, cloudTranscription and isFromCloud are primitive booleans, so
 * they can never be null and start false. Four Integer fields start non-null: summaryImageStatus,
 * noteFileConvertState and offlineUploadProgress at 0, and offlineUploadStatus at -1. Every other
 * boxed field starts null whatever its annotation says.
 */
public class RecordTransferResultBean {
    /**
     * recordTransferId and directoryId are boxed Long values, so comparing two of them needs
     * equals rather than ==, which compares references once values leave the small cached range.
     */
    @NonNull
    public Long recordTransferId;
     @NonNull
     public Long directoryId;

     /**
      * Kept separate from deviceId further down; the two are independent fields and nothing here
      * keeps them in step.
      */
     @NonNull
     public String deviceUniqueId; //设备唯一ID

    /**
     * 显示名称
     */
    @NonNull
    public String name;
    /**
     * 录音时间
     */
    @NonNull
    public Long recordTime;

    /**
     * 录音时长
     */
    @NonNull
    public Long duration;
    /**
     * RecordType
     */
    @NonNull
    public Integer recordType;
    /**
     * 音频格式
     */
    @NonNull
    public Integer audioFormat;
    /**
     * 录音来源设备id
     */
    @NonNull
    public String deviceId;
    /**
     * 设备录音文件路径
     */
    @Nullable
    public String filePath;
    /**
     * 录音转码生成的wave文件路径
     */
    @Deprecated
    @Nullable
    public String wavFilePath;

    /**
     * 振幅记录
     */
    @Nullable
    public String amplitudes;
    /**
     * 录音转码状态
     */
    @NonNull
    public Integer status;
    /**
     * 访问标记
     */
    @NonNull
    public Integer visit;
    /**
     * 删除标记
     */
    @NonNull
    public boolean remove;
    /**
     * 云端fileId
     */
    @Nullable
    public String storageKey;
    /**
     * 是否在中转站可见
     */
    @NonNull
    public Integer transfer;
    /**
     * 总结状态
     */
    @NonNull
    public Integer summary;
    /**
     * 录音来源
     */
    @NonNull
    public Integer source;
    /**
     * 转写类型
     */
    @NonNull
    public Integer transferType;
    /**
     * 是否需要翻译
     */
    @NonNull
    public boolean needTranslate;
    /**
     * 原始语言
     */
    @Nullable
    public String originalLanguage;
    /**
     * 目标语言
     */
    @Nullable
    public String targetLanguage;
    /**
     * String 云端返回的audioId
     */
    @Nullable
    public String recordId;
    /**
     * string Agent Id
     */
    @Nullable
    public String agentId;
    /**
     * 是否需要云端转写
     */
    @NonNull
    public boolean cloudTranscription;

    /**
     * 翻译状态
     */
    public Integer translateState;
    /**
     * 转写状态
     */
    public Integer transcriptionStatus;

    /**
     * 设备录音文件云端同步状态
     */
    @Nullable
    public Integer cloudSyncStatus;

    /**
     * 是否为云端录音文件
     * true：云端录音文件
     * false：APP录音文件
     */
    public boolean isFromCloud;

    /**
     * 分享状态
     */
    @NonNull
    public Integer linkShared;

    /**
     * 总结图片生成状态
     */
    public Integer summaryImageStatus = 0;

    /**
     * 笔记文件转换状态
     */
    public Integer noteFileConvertState = 0;

    /**
     * 离线录音文件上传进度
     */
    public Integer offlineUploadProgress = 0;

    /**
     * 离线录音文件上传状态
     */
    public Integer offlineUploadStatus = -1;

    /**
     * May be null or empty; toString prints it through List.toString, for example [a, b], or as
     * the word null.
     */
    @Nullable
    public List<String> tags;


    @Override
    public String toString() {
        // Each string field is wrapped in single quotes and null values appear as the text null,
        // so an unset name prints as name='null'.
        return "RecordTransferResultBean{" +
                "recordTransferId=" + recordTransferId +
                ", directoryId=" + directoryId +
                ", deviceUniqueId='" + deviceUniqueId + '\'' +
                ", name='" + name + '\'' +
                ", recordTime=" + recordTime +
                ", duration=" + duration +
                ", recordType=" + recordType +
                ", audioFormat=" + audioFormat +
                ", deviceId='" + deviceId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", wavFilePath='" + wavFilePath + '\'' +
                ", amplitudes='" + amplitudes + '\'' +
                ", status=" + status +
                ", visit=" + visit +
                ", remove=" + remove +
                ", storageKey='" + storageKey + '\'' +
                ", transfer=" + transfer +
                ", summary=" + summary +
                ", source=" + source +
                ", transferType=" + transferType +
                ", needTranslate=" + needTranslate +
                ", originalLanguage='" + originalLanguage + '\'' +
                ", targetLanguage='" + targetLanguage + '\'' +
                ", recordId='" + recordId + '\'' +
                ", agentId='" + agentId + '\'' +
                ", cloudTranscription=" + cloudTranscription +
                ", translateState=" + translateState +
                ", transcriptionStatus=" + transcriptionStatus +
                ", cloudSyncStatus=" + cloudSyncStatus +
                ", isFromCloud=" + isFromCloud +
                ", linkShared=" + linkShared +
                ", summaryImageStatus=" + summaryImageStatus +
                ", noteFileConvertState=" + noteFileConvertState +
                ", offlineUploadProgress=" + offlineUploadProgress +
                ", offlineUploadStatus=" + offlineUploadStatus +
                ", tags=" + tags +
                '}';
    }
}
