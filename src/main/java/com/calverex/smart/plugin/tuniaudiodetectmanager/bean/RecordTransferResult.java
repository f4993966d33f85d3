/*
 * Mutable holder of public fields describing one recording: its identifiers, its device, and its
 * timing and directory. It also carries transcription, conversion, sync, upload, translation and
 * summary states as integer codes, plus local file paths and tags. It has no constructor or logic,
 * so callers fill and read the fields directly.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class RecordTransferResult {
    @NonNull
    public Long recordTransferId;
    @NonNull
    public String name;
    @Nullable
    public String recordId;
    @NonNull
    public String deviceId;
    @NonNull
    public String deviceUniqueId;
    @NonNull
    public boolean isFromCloud;
    @NonNull
    public Long recordTime;
    @NonNull
    public Long directoryId;
    @NonNull
    public Long duration;
    @NonNull
    public boolean cloudTranscription;
    @NonNull
    public Integer recordType;
    @NonNull
    public Integer transcriptionStatus;
    @NonNull
    public Integer noteFileConvertState;
    @Nullable
    public Integer cloudSyncStatus;
    @NonNull
    public Integer offlineUploadStatus;
    @NonNull
    public Integer offlineUploadProgress;
    @Nullable
    public String filePath;
    @NonNull
    public Integer audioFormat;
    @NonNull
    public Integer transferType;
    @Nullable
    public String amplitudes;
    @NonNull
    public Integer summary;
    @NonNull
    public Integer status;
    @NonNull
    public Integer transfer;
    @NonNull
    public Integer visit;
    @NonNull
    public Integer linkShared;
    @Nullable
    public String agentId;
    @Nullable
    public String originalLanguage;
    @Nullable
    public String targetLanguage;
    @NonNull
    public Integer translateState;
    @Nullable
    public String storageKey;
    @Nullable
    public Integer summaryImageStatus;
    @NonNull
    public boolean needTranslate;
    @NonNull
    public boolean remove;
    @Nullable
    public String wavFilePath;
    @NonNull
    public Integer source;
    @Nullable
    public List<String> tags;
}
