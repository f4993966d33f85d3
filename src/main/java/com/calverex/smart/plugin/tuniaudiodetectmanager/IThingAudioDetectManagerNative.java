/*
 * Declares the native-side contract for recording, record transfer and transcription results, file
 * import, merging, quick entries, cloud sync, translation, notes and share links, with no
 * implementation of its own. Nearly every method returns void and reports through a callback:
 * IResultCallback for plain completion, and IRecordCallBack typed to the payload for results. The
 * only methods that return directly are getAudioImportStatus, getFileMergeStatus and
 * recordTransferTask, and each may return null. Most callback parameters are @Nullable, so an
 * implementation must accept a missing callback and still do the work. Listeners come in
 * add/remove pairs that the caller must keep balanced.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver;
import com.calverex.smart.ai.business.translation.api.ITranslationListener;
import com.calverex.smart.ai.business.translation.bean.TranslationFile;
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams;
import com.calverex.smart.ai.business.translation.bean.TranslationResult;
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem;
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams;
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam;
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus;
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp;
import com.calverex.smart.earphone.enhance.api.bean.FilesParam;
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean;
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent;
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2;
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean;
import com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams;
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam;
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus;
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo;
import com.calverex.smart.earphone.enhance.api.listener.IAudioImportCallBack;
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener;
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack;
import com.calverex.smart.earphone.enhance.api.listener.IFileImportStatusListener;
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener;
import com.calverex.smart.earphone.enhance.api.listener.INativeAbilityListener;
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress;
import com.calverex.smart.earphone.enhance.api.listener.IOperateRecordShareLinkResult;
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener;
import com.calverex.smart.earphone.enhance.api.listener.IQuickEntryAddListener;
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack;
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback;
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener;
import com.calverex.smart.earphone.enhance.api.listener.ITransferListener;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.nativeapi.CloudSyncStatusInfo;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

public interface IThingAudioDetectManagerNative {
    void removeFileList(@Nullable List<Long> lstFileID, boolean defaultPath, @Nullable IResultCallback callback);


    /**
     * Synchronous snapshot of the import state; null is a permitted answer, so callers must check
     * before use.
     */
    @Nullable
    FileImportStatusEventApp getAudioImportStatus();

    /**
     * Cancel, retry and cancel-retry all report through the same IAudioImportCallBack type that
     * startImport takes.
     */
    void cancelImport(@Nullable IAudioImportCallBack callback);

    void retryImport(@Nullable IAudioImportCallBack callback);

    void cancelRetry(@Nullable IAudioImportCallBack callback);


    /**
     * Starting a recording and updateParams take the same device id and RecordParamsV2 pair, so
     * one params object can be built once and then resent with changes.
     */
    void startAudioRecording(@NonNull String devId, @NonNull RecordParamsV2 recordParams, @Nullable IResultCallback callback);

    void updateParams(@NonNull String devId, @NonNull RecordParamsV2 recordParams, @Nullable IResultCallback callback);

    void getDeviceOfflineFileStatus(@NonNull String devId, @Nullable IRecordCallBack<DeviceOfflineFileStatus> callback);

    /**
     * Stop, pause and resume are all keyed by the device-side record id string, not by the numeric
     * record id used elsewhere.
     */
    void stopRecordTransfer(@NonNull String deviceRecordId, @Nullable IResultCallback callback);

    void pauseRecordTransfer(@NonNull String deviceRecordId, @Nullable IResultCallback callback);

    void resumeRecordTransfer(@NonNull String deviceRecordId, @Nullable IResultCallback callback);

    /**
     * Takes the same request code, result code and Intent triple that Android's
     * Activity.onActivityResult receives, so a host activity can forward its result here
     * unchanged.
     */
    void handleImportActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    @Nullable
    MergeStatusEvent getFileMergeStatus();


    /**
     * Synchronous lookup by device record id; null is a permitted result.
     */
    @Nullable
    RecordStatusBean recordTransferTask(@NonNull String deviceRecordId);

    void getRecordTransferRealTimeResult(@Nullable String parentDeviceRecordId, @Nullable String deviceRecordId, @Nullable String sessionId, @Nullable IRecordCallBack<List<RecordTransferRealTimeResult>> callback);

    void saveRecordTransferRealTimeRecognizeResult(long recordId, @Nullable String deviceRecordId, @Nullable String sessionId, @Nullable String transcript, @Nullable IResultCallback callback);

    void operateEventLimit(@NonNull String traceId, boolean startReport, @Nullable IResultCallback callback);

    void mergeRecordList(@NonNull List<String> deviceRecordIds, @Nullable final IResultCallback callback);

    void cancelMergeRecordList(@Nullable final IResultCallback callback);

    void operateRecordingFloat(boolean show, @Nullable IResultCallback callback);

    void addRecordListener(@Nullable IRecordListener listener);

    void removeRecordListener(@Nullable IRecordListener listener);

    void updateRecordTagResult(@NonNull UpdateRecordTagResultParams params, @Nullable IResultCallback callback);

    /**
     * Pairs a long record id with an int index; the summary getter below uses the same two-key
     * form.
     */
    void getRecordTransferRecognizeResult(final long recordId, final int index, @Nullable IRecordCallBack<String> callback);

    void getRecordTransferSummaryResult(final long recordId, final int index, @Nullable IRecordCallBack<String> callback);

    void getRecordTransferResultList(@NonNull FilesParam param, @Nullable IRecordCallBack<List<RecordTransferResultBean>> callback);

    /**
     * Takes the record id as an int, unlike the long record ids taken by most other methods here.
     */
    void getRecordTransferResultDetail(@NonNull String devId, int recordId, @Nullable IRecordCallBack<RecordTransferResultBean> callback);

    void saveRecordTransferRecognizeResult(final long recordId, @NonNull String total, @Nullable IResultCallback callback);

    void saveRecordTransferSummaryResult(final long recordId, @NonNull String summary, @Nullable IResultCallback callback);

    void processRecordTransferResult(@NonNull TranscribeParam uploadParam, @Nullable IResultCallback callback);

    void switchModeLoadOfflineFile(@NonNull String recordID, int fileType, @Nullable IOfflineFilesProgress fileProgress);

    void getEarPhoneBTConntectedStatus(@NonNull String recordID, @Nullable IRecordCallBack<BTConnectedStatus> callback);

    @Deprecated
    void switchRecordChannel(@NonNull String groupID, int channel, @Nullable IResultCallback callback);

    /**
     * The listener is typed to a list of RecordUpdateInfo, so one callback can carry several
     * record updates.
     */
    void addFileRecordUpdateListener(@NonNull IRecordFileUpdateCallback<List<RecordUpdateInfo>> recordFileUpdateCallback);

    void removeFileRecordUpdateListener(@NonNull IRecordFileUpdateCallback<List<RecordUpdateInfo>> recordFileUpdateCallback);

    void getQuickEntryList(@Nullable IRecordCallBack<List<LauncherStateBean>> callBack);

    void setQuickEntryEnabled(int enabled, int position, int type, @Nullable IResultCallback callback);

    void addQuickEntryAddListener(@NonNull IQuickEntryAddListener listener);

    /**
     * Takes no argument, so a caller cannot choose which registered quick-entry listener is
     * removed.
     */
    void removeQuickEntryAddListener();

    /**
     * The listener is typed to CloudSyncSwitchParam and Long; remove must be given the same
     * generic shape.
     */
    void addCloudSwitchListener(@NonNull ICloudSwitchListener<CloudSyncSwitchParam, Long> listener);

    void removeCloudSwitchListener(@NonNull ICloudSwitchListener<CloudSyncSwitchParam, Long> listener);

    void getCloudSyncSwitchStatus(@Nullable ICloudSyncSwitchCallBack<CloudSyncSwitchParam, CloudSyncStatusInfo> callback);

    void addFileImportStatusListener(@NonNull IFileImportStatusListener listener);

    /**
     * Like the quick-entry and merge-status removers, this takes no listener argument.
     */
    void removeFileImportStatusListener();

    void addMergeStatusListener(@NonNull IMergeStatusListener listener);

    void removeMergeStatusListener();

    void addNativeAbilityListener(@NonNull INativeAbilityListener listener);

    void removeNativeAbilityListener(@NonNull INativeAbilityListener listener);

    void addAudioSyncObserver(@NonNull SyncObserver syncObserver);

    void removeAudioSyncObserver(@NonNull SyncObserver syncObserver);

    /**
     * The result type is ArrayList rather than List, which ties implementations to that concrete
     * class.
     */
    void searchRecordTransferResult(@NonNull AudioSearchMixParams audioSearchMixParams, @Nullable IRecordCallBack<ArrayList<AudioSearchMixItem>> callBack);

    void readyToSetupNativeChannel(@Nullable IResultCallback callback);

    /**
     * The record id is an int and the file size a long, so sizes beyond the int range can be
     * passed.
     */
    void loadOfflineFile(@NonNull String devId, int recordId, long fileSize, @Nullable IOfflineFilesProgress callback);

    void batchRemoveTranslationFiles(@NonNull List<Long> fileIds, @Nullable IRecordCallBack<Boolean> callback);

    void getTranslateFileList(@NonNull TranslationFilesParams params, @Nullable IRecordCallBack<List<TranslationFile>> callback);

    void getTranslateFileDetail(long fileID, int position, @Nullable IRecordCallBack<TranslationFile> callback);

    void updateRecordTransferResult(long recordID, @Nullable String sessionID, @Nullable Integer recordType, @Nullable String content, @Nullable Boolean finish, @Nullable Integer roleID, @Nullable Long sequenceID, @Nullable String inferenceStatus, @Nullable IResultCallback callback);

    /**
     * Has no callback, so the caller gets no completion or failure signal from this call.
     */
    void syncDownloadNoteAudio(@Nullable Long recordID, @NonNull String fileUrl);

    void addPushRouteInfoListener(@NonNull IPushRouteInfoListener listener);

    void removePushRouteInfoListener(@NonNull IPushRouteInfoListener listener);

    /**
     * Registration and unregistration take the same IOfflineFilesProgress type that the load
     * methods accept as a per-call callback.
     */
    void registerFileProgressCallback(@NonNull IOfflineFilesProgress fileProgress);

    void unRegisterFileProgressCallback(@NonNull IOfflineFilesProgress fileProgress);

    void addTransferListener(@Nullable ITransferListener listener);

    void removeTransferListener(@Nullable ITransferListener listener);

    void addTranslationListener(@NonNull ITranslationListener listener);

    void startTranslate(@NonNull String fileId, @NonNull String originLanguage, @NonNull String targetLanguage, @Nullable IRecordCallBack<TranslationResult> callback);

    void syncNoteRecord(@Nullable IResultCallback callback);

    void sendToNote(long recordID, @Nullable IRecordCallBack<String> callBack);

    void operateRecordShareLink(@NonNull String deviceRecordId, @NonNull List<String> lstFileId, long expireTime, int linkType, @Nullable String password, @Nullable IOperateRecordShareLinkResult listener);

    void operateAudioFileSafePath(boolean isProtect, @NonNull String dirExclude, @Nullable IRecordCallBack<String> callBack);

    void getAudioFilesSize(@Nullable IRecordCallBack<Integer> callBack);

    /**
     * Import outcome arrives through the same IAudioImportCallBack type that cancel and retry use.
     */
    void startImport(@Nullable IAudioImportCallBack callback);

}
