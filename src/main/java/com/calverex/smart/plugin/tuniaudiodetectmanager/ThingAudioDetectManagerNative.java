/*
 * Exposes the audio recording feature set as one process-wide singleton that forwards each call to
 * a backend service looked up through MicroContext. The constructor resolves eleven services once
 * and then sends an "ai_record_prepare" event through UrlRouter, so the first getInstance call
 * triggers that event. Most methods pass their arguments and callbacks straight to one service. A
 * few reshape the input first: updateRecordTransferResult builds a FileUpdateParam,
 * startAudioRecording and updateParams normalise RecordParamsV2, and removeFileList chooses
 * between clearing everything and removing by id. getCloudSyncSwitchStatus merges the cloud switch
 * state with the upload status of the audio sync service into one CloudSyncStatusInfo.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService;
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver;
import com.calverex.smart.ai.audio.sync.bean.SyncStatus;
import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo;
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo;
import com.calverex.smart.ai.business.translation.api.AbsTranslationService;
import com.calverex.smart.ai.business.translation.api.ITranslationListener;
import com.calverex.smart.ai.business.translation.bean.TranslationFile;
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams;
import com.calverex.smart.ai.business.translation.bean.TranslationResult;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.earphone.enhance.api.AbsAIFileDownloadService;
import com.calverex.smart.earphone.enhance.api.AbsAiRecordNativeAbilityService;
import com.calverex.smart.earphone.enhance.api.AbsAudioImportService;
import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService;
import com.calverex.smart.earphone.enhance.api.AbsLauncherService;
import com.calverex.smart.earphone.enhance.api.AbsRecordDbManagerService;
import com.calverex.smart.earphone.enhance.api.AbsRecordMergeService;
import com.calverex.smart.earphone.enhance.api.AbsRecordService;
import com.calverex.smart.earphone.enhance.api.AbsTransferService;
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem;
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams;
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam;
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus;
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp;
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam;
import com.calverex.smart.earphone.enhance.api.bean.FilesParam;
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean;
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent;
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2;
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean;
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam;
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig;
import com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams;
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam;
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedParams;
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus;
import com.calverex.smart.earphone.enhance.api.bean.ttt.OperateAudioFileSafePathParams;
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

/**
 * Final with a private constructor, so getInstance is the only way to get an instance; the only
 * state is the service references set once at construction.
 */
public final class ThingAudioDetectManagerNative implements IThingAudioDetectManagerNative {

    private static final int SYNC_TYPE_ALL_NETWORK = 0;

    /**
     * Log tag, used only when the internal start call made by updateParams reports an error.
     */
    private static final String TAG = "ThingAudioDetectMgrNat";

    /**
     * Error code passed to onError when the cloud switch query returns no param, and when
     * setQuickEntryEnabled gets a flag other than 0 or 1.
     */
    private static final String ERROR_LACK_OF_PARAM = "LACK_OF_PARAM";

    /**
     * Each service reference is resolved once in the constructor and never reassigned;
     * buildCloudSyncStatusInfo is the only place that checks one of them, audioSyncService, for
     * null before use.
     */
    private final AbsRecordService recordService;

    private final AbsTransferService transferService;

    private final AbsRecordDbManagerService recordDbService;

    private final AbsAIFileDownloadService fileDownloadService;

    private final AbsAudioImportService audioImportService;

    private final AbsCloudSyncSwitchService cloudSyncService;

    private final AbsAudioSyncService audioSyncService;

    private final AbsAiRecordNativeAbilityService nativeAbilityService;

    private final AbsLauncherService launcherService;

    private final AbsRecordMergeService recordMergeService;

    private final AbsTranslationService translationService;

    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed instance, not one still being built.
     */
    private static volatile ThingAudioDetectManagerNative INSTANCE;

    /**
     * Runs at most once per process because of getInstance, so the service lookups and the prepare
     * event below happen only once.
     */
    private ThingAudioDetectManagerNative() {
        recordService = (AbsRecordService) MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        transferService = (AbsTransferService) MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        recordDbService = (AbsRecordDbManagerService) MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        fileDownloadService = (AbsAIFileDownloadService) MicroContext.findServiceByInterface(AbsAIFileDownloadService.class.getName());
        audioImportService = (AbsAudioImportService) MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        cloudSyncService = (AbsCloudSyncSwitchService) MicroContext.findServiceByInterface(AbsCloudSyncSwitchService.class.getName());
        audioSyncService = (AbsAudioSyncService) MicroContext.findServiceByInterface(AbsAudioSyncService.class.getName());
        nativeAbilityService = (AbsAiRecordNativeAbilityService) MicroContext.findServiceByInterface(AbsAiRecordNativeAbilityService.class.getName());
        launcherService = (AbsLauncherService) MicroContext.findServiceByInterface(AbsLauncherService.class.getName());
        recordMergeService = (AbsRecordMergeService) MicroContext.findServiceByInterface(AbsRecordMergeService.class.getName());
        translationService = (AbsTranslationService) MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        // The bundle flag isInNativeSdk=true goes out with the "ai_record_prepare" event after all
        // services are resolved, so listeners see the event only once the lookups are done.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInNativeSdk", true);
        UrlRouter.sendEvent("ai_record_prepare", bundle);
    }

    /**
     * Double-checked locking: the unsynchronised first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    @NonNull
    public static ThingAudioDetectManagerNative getInstance() {
        if (INSTANCE == null) {
            synchronized (ThingAudioDetectManagerNative.class) {
                // A second thread that waited on the lock finds INSTANCE already set here and
                // reuses it instead of constructing again.
                if (INSTANCE == null) {
                    INSTANCE = new ThingAudioDetectManagerNative();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void syncNoteRecord(@Nullable IResultCallback callback) {
        cloudSyncService.syncNoteRecord(callback);
    }

    /**
     * 开启音频转写处理
     *
     * @param param 转写的音频数据
     */
    @Override
    public void processRecordTransferResult(@NonNull TranscribeParam param, @Nullable IResultCallback callback) {
        transferService.transfer(param, callback);
    }

    /**
     * 保存转写音频结果
     *
     * @param id 文件记录ID
     * @param s 转写结果
     */
    @Override
    public void saveRecordTransferRecognizeResult(long id, @NonNull String s, @Nullable IResultCallback callback) {
        recordDbService.saveTransferResult(id, s, callback);
    }

    /**
     * 获取录音转写结果
     */
    @Override
    public void getRecordTransferRecognizeResult(long fileUid, int fileSource, @Nullable IRecordCallBack<String> callBack) {
        transferService.getTransferResult(fileUid, fileSource, callBack);
    }

    /**
     * 添加录音转写监听
     */
    @Override
    public void addTransferListener(@Nullable ITransferListener iTransferListener) {
        transferService.addTransferListener(iTransferListener);
    }

    /**
     * 移除转写音频监听
     */
    @Override
    public void removeTransferListener(@Nullable ITransferListener iTransferListener) {
        transferService.removeTransferListener(iTransferListener);
    }

    /**
     * 获取录音转写结果列表
     *
     * @param filesParam 文件过滤条件
     */
    @Override
    public void getRecordTransferResultList(@NonNull FilesParam filesParam, @Nullable IRecordCallBack<List<RecordTransferResultBean>> callBack) {
        recordDbService.files(filesParam, callBack);
    }

    /**
     * 获取录音转写结果
     */
    @Override
    public void getRecordTransferResultDetail(@NonNull String fileUid, int fileSource, @Nullable IRecordCallBack<RecordTransferResultBean> iRecordCallBack) {
        recordDbService.getFileByRecordId(fileUid, fileSource, iRecordCallBack);
    }

    /**
     * 搜索录音转写结果
     *
     * @param audioSearchMixParams 筛选转写结果条件
     */
    @Override
    public void searchRecordTransferResult(@NonNull AudioSearchMixParams audioSearchMixParams, @Nullable IRecordCallBack<ArrayList<AudioSearchMixItem>> iRecordCallBack) {
        recordDbService.searchAudioMix(audioSearchMixParams, iRecordCallBack);
    }

    /**
     * 更新录音转写数据
     */
    @Override
    public void updateRecordTransferResult(long id, @Nullable String name, @Nullable Integer load_status, @Nullable String bookmark, @Nullable Boolean is_deleted, @Nullable Integer deleted_at, @Nullable Long note_id, @Nullable String tag_1, @Nullable IResultCallback iResultCallback) {
        // Only id, name and tag_1 go in through the constructor; every other position is null, and
        // the optional fields are applied below through setters.
        FileUpdateParam updateParam = new FileUpdateParam(
                id, null, name,
                null, null, null,
                null, null,
                null, tag_1,
                null);
        // Each optional argument is copied only when it is non-null, so a null argument leaves its
        // setter uncalled on the new param.
        if (note_id != null) {
            updateParam.setDirectoryId(note_id);
        }
        if (load_status != null) {
            updateParam.setStatus(load_status);
        }
        if (bookmark != null) {
            // Bookmark is a string mapped to an int visit value: "true" becomes 1, "false" becomes
            // 0, and anything else is parsed as a number, so "2" becomes 2, while a non-numeric
            // value such as "yes" makes Integer.valueOf throw NumberFormatException before
            // updateFile is called.
            if ("true".equals(bookmark)) {
                updateParam.setVisit(1);
            } else if ("false".equals(bookmark)) {
                updateParam.setVisit(0);
            } else {
                updateParam.setVisit(Integer.valueOf(bookmark));
            }
        }
        // is_deleted goes to setRemove, and the next block passes deleted_at to setTransfer, as
        // the names stand on FileUpdateParam.
        if (is_deleted != null) {
            updateParam.setRemove(is_deleted);
        }
        if (deleted_at != null) {
            updateParam.setTransfer(deleted_at);
        }
        recordDbService.updateFile(updateParam, iResultCallback);
    }

    /**
     * 批量更新录音标签和转写任务结果
     */
    @Override
    public void updateRecordTagResult(@NonNull UpdateRecordTagResultParams updateRecordTagResult, @Nullable IResultCallback callback) {
        recordDbService.updateRecordTagResult(updateRecordTagResult, callback);
    }

    /**
     * 开始翻译
     */
    @Override
    public void startTranslate(@NonNull String sdnId, @NonNull String langSrc, @NonNull String langTgt, @Nullable IRecordCallBack<TranslationResult> iRecordCallBack) {
        translationService.translate(sdnId, langSrc, langTgt, iRecordCallBack);
    }

    /**
     * 发送到笔记
     */
    @Override
    public void sendToNote(long id, @Nullable IRecordCallBack<String> iRecordCallBack) {
        // The translation service takes the record id as a string, so id 42 is sent as "42".
        translationService.sendToNote(String.valueOf(id), iRecordCallBack);
    }

    /**
     * 获取译文文件列表
     */
    @Override
    public void getTranslateFileList(@NonNull TranslationFilesParams params, @Nullable IRecordCallBack<List<TranslationFile>> iRecordCallBack) {
        translationService.getTranslationFiles(params, iRecordCallBack);
    }

    /**
     * 获取录音译文详情
     */
    @Override
    public void getTranslateFileDetail(long id, int fileSource, @Nullable IRecordCallBack<TranslationFile> iRecordCallBack) {
        translationService.getTranslationDetail(id, fileSource, iRecordCallBack);
    }

    /**
     * 批量删除录音译文
     */
    @Override
    public void batchRemoveTranslationFiles(@NonNull List<Long> ids, @Nullable IRecordCallBack<Boolean> iRecordCallBack) {
        translationService.batchRemoveFiles(ids, iRecordCallBack);
    }

    /**
     * 添加录音译文监听
     */
    @Override
    public void addTranslationListener(@NonNull ITranslationListener iTranslationListener) {
        translationService.addListener(iTranslationListener);
    }

    /**
     * 开启音频导入
     */
    @Override
    public void startImport(@Nullable IAudioImportCallBack iAudioImportCallBack) {
        audioImportService.importFile(iAudioImportCallBack);
    }

    /**
     * 重试导入
     */
    @Override
    public void retryImport(@Nullable IAudioImportCallBack iAudioImportCallBack) {
        audioImportService.reimportFile(iAudioImportCallBack);
    }

    /**
     * 取消重新尝试
     */
    @Override
    public void cancelRetry(@Nullable IAudioImportCallBack iAudioImportCallBack) {
        audioImportService.cancelRetry(iAudioImportCallBack);
    }

    /**
     * 取消导入
     */
    @Override
    public void cancelImport(@Nullable IAudioImportCallBack iAudioImportCallBack) {
        audioImportService.cancelImport(iAudioImportCallBack);
    }

    /**
     * 添加导入数据监听
     */
    @Override
    public void addFileImportStatusListener(@NonNull IFileImportStatusListener iFileImportStatusListener) {
        audioImportService.addImportStatusListener(iFileImportStatusListener);
    }

    /**
     * 移除导入数据监听
     */
    @Override
    public void removeFileImportStatusListener() {
        audioImportService.removeImportStatusListener();
    }

    /**
     * 处理导入文件的选择结果
     */
    @Override
    public void handleImportActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        audioImportService.dealFileSelectedCallback(requestCode, resultCode, data);
    }

    /**
     * 获取当前的导入状态
     */
    @Nullable
    @Override
    public FileImportStatusEventApp getAudioImportStatus() {
        return audioImportService.getCurrentImportStatus();
    }

    /**
     * 启动录音任务
     */
    @Override
    public void startAudioRecording(@NonNull String taskId, @NonNull RecordParamsV2 recordParamsV2, @Nullable IResultCallback iResultCallback) {
        // Normalising first makes the single audio source and TTS config agree with their list
        // forms before the record service reads them.
        normalizeRecordParams(recordParamsV2);
        recordService.start(taskId, recordParamsV2, iResultCallback);
    }

    /**
     * 停止录音任务
     */
    @Override
    public void stopRecordTransfer(@NonNull String taskId, @Nullable IResultCallback iResultCallback) {
        recordService.stop(taskId, iResultCallback);
    }

    /**
     * 暂停录音任务
     */
    @Override
    public void pauseRecordTransfer(@NonNull String taskId, @Nullable IResultCallback iResultCallback) {
        recordService.pause(taskId, iResultCallback);
    }

    /**
     * 恢复录音任务
     */
    @Override
    public void resumeRecordTransfer(@NonNull String taskId, @Nullable IResultCallback iResultCallback) {
        recordService.resume(taskId, iResultCallback);
    }

    /**
     * 录音配置项更新
     */
    @Override
    public void updateParams(@NonNull String taskId, @NonNull RecordParamsV2 recordParamsV2, @Nullable IResultCallback iResultCallback) {
        // Sets the update flag and then reuses the same recordService.start path as
        // startAudioRecording, so an update goes through the normal start call with that flag on.
        recordParamsV2.setUpdateParams(true);
        normalizeRecordParams(recordParamsV2);
        // The caller's callback is not handed to start; this inner callback only logs errors under
        // TAG and does nothing on success.
        recordService.start(taskId, recordParamsV2, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "updateParams onError: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onSuccess() {

            }
        });
        // The caller gets onSuccess right after start is issued, without waiting for the record
        // service's result, and an error from start reaches only the log.
        if (iResultCallback != null) {
            iResultCallback.onSuccess();
        }
    }

    /**
     * 设置通道模式
     */
    @Deprecated
    @Override
    public void switchRecordChannel(@NonNull String taskId, int channelMode, @Nullable IResultCallback iResultCallback) {
        recordService.switchChannel(taskId, channelMode, iResultCallback);
    }

    /**
     * 录音任务查询
     */
    @Nullable
    @Override
    public RecordStatusBean recordTransferTask(@NonNull String taskId) {
        return recordService.getRecordStatus(taskId);
    }

    /**
     * 添加录音任务监听
     */
    @Override
    public void addRecordListener(@Nullable IRecordListener iRecordListener) {
        recordService.addRecordListener(iRecordListener);
    }

    /**
     * 移除录音任务监听
     */
    @Override
    public void removeRecordListener(@Nullable IRecordListener iRecordListener) {
        recordService.removeRecordListener(iRecordListener);
    }

    /**
     * 添加原生路由推送监听
     */
    @Override
    public void addPushRouteInfoListener(@NonNull IPushRouteInfoListener iPushRouteInfoListener) {
        recordService.addPushRouteListener(iPushRouteInfoListener);
    }

    /**
     * 移除原生路由推送监听
     */
    @Override
    public void removePushRouteInfoListener(@NonNull IPushRouteInfoListener iPushRouteInfoListener) {
        recordService.removePushRouteListener(iPushRouteInfoListener);
    }

    /**
     * 实时录音结果详情查询
     */
    @Override
    public void getRecordTransferRealTimeResult(@Nullable String date, @Nullable String taskId, @Nullable String token, @Nullable IRecordCallBack<List<RecordTransferRealTimeResult>> callback) {
        recordDbService.getTransferRealTimeResult(date, taskId, token, callback);
    }

    /**
     * 实时结果更新存数据库
     */
    @Override
    public void saveRecordTransferRealTimeRecognizeResult(long id, @Nullable String date, @Nullable String text, @Nullable String addTime, @Nullable IResultCallback iResultCallback) {
        recordDbService.updateTransferRealTimeResult(id, date, text, addTime, iResultCallback);
    }

    /**
     * 实时摘要查询
     */
    @Override
    public void getRecordTransferSummaryResult(long id, int fileSource, @Nullable IRecordCallBack<String> iRecordCallBack) {
        transferService.getTransferSummaryResult(id, fileSource, iRecordCallBack);
    }

    /**
     * 摘要数据更新
     */
    @Override
    public void saveRecordTransferSummaryResult(long id, @NonNull String summary, @Nullable IResultCallback iResultCallback) {
        recordDbService.saveSummaryResult(id, summary, iResultCallback);
    }

    /**
     * 录音分享
     */
    @Override
    public void operateRecordShareLink(@NonNull String ids, @NonNull List<String> selectList, long deadTime, int sourceType, @Nullable String language, @Nullable IOperateRecordShareLinkResult operateRecordShareLinkResult) {
        recordDbService.operateShareLink(ids, selectList, deadTime, sourceType, language, operateRecordShareLinkResult);
    }

    /**
     * 查询设备离线文件状态
     */
    @Override
    public void getDeviceOfflineFileStatus(@NonNull String deviceId, @Nullable IRecordCallBack<DeviceOfflineFileStatus> iRecordCallBack) {
        fileDownloadService.getDeviceOfflineFileStatus(deviceId, iRecordCallBack);
    }

    /**
     * 切换离线文件的下载方式
     */
    @Override
    public void switchModeLoadOfflineFile(@NonNull String deviceId, int isCache, @Nullable IOfflineFilesProgress offlineFilesProgress) {
        fileDownloadService.switchModeLoadOfflineFile(deviceId, isCache, offlineFilesProgress);
    }

    /**
     * 离线文件获取
     */
    @Override
    public void loadOfflineFile(@NonNull String deviceId, int numPerPage, long voiceId, @Nullable IOfflineFilesProgress offlineFilesProgress) {
        fileDownloadService.loadOfflineFile(deviceId, numPerPage, voiceId, offlineFilesProgress);
    }

    /**
     * 注册文件进度回调
     */
    @Override
    public void registerFileProgressCallback(@NonNull IOfflineFilesProgress offlineFilesProgress) {
        fileDownloadService.registerFileProgressCallback(offlineFilesProgress);
    }

    /**
     * 解注册文件进度回调
     */
    @Override
    public void unRegisterFileProgressCallback(@NonNull IOfflineFilesProgress offlineFilesProgress) {
        fileDownloadService.unRegisterFileProgressCallback(offlineFilesProgress);
    }

    /**
     * 查询音频文件数量
     */
    @Override
    public void getAudioFilesSize(@Nullable IRecordCallBack<Integer> iRecordCallBack) {
        recordDbService.getAudioFilesSize(iRecordCallBack);
    }

    /**
     * 清理录音数据库以及对应的本地文件，ids 为空时清理全部
     */
    @Override
    public void removeFileList(@Nullable List<Long> ids, boolean isDeleteLocal, @Nullable IResultCallback iResultCallback) {
        // A null or empty id list means clear everything: clearLocalAudioFiles is called with the
        // same isDeleteLocal flag and the method returns without building any RemoveParam.
        if (ids == null || ids.isEmpty()) {
            recordDbService.clearLocalAudioFiles(isDeleteLocal, iResultCallback);
            return;
        }
        // Each id becomes its own RemoveParam carrying the shared isDeleteLocal flag; for ids [5,
        // 9] with true the list is [(5, true), (9, true)], sized up front to the id count.
        List<RemoveParam> removeParamList = new ArrayList<>(ids.size());
        for (Long id : ids) {
            removeParamList.add(new RemoveParam(id, isDeleteLocal));
        }
        recordDbService.removeFileList(removeParamList, iResultCallback);
    }

    /**
     * 耳机主动连接状态查询
     */
    @Override
    public void getEarPhoneBTConntectedStatus(@NonNull String deviceId, @Nullable IRecordCallBack<BTConnectedStatus> callBack) {
        // Wraps the device id in BTConnectedParams and asks the Bluetooth ability of the native
        // ability service; the callback gets the result directly.
        nativeAbilityService.getBTAbility().getBTConnectedStatus(new BTConnectedParams(deviceId), callBack);
    }

    /**
     * 获取耳机云同步开关状态
     */
    @Override
    public void getCloudSyncSwitchStatus(@Nullable ICloudSyncSwitchCallBack<CloudSyncSwitchParam, CloudSyncStatusInfo> callback) {
        // With no callback there is nowhere to deliver the result, so the switch state is not even
        // queried.
        if (callback == null) {
            return;
        }
        // The service reports the switch param plus a Long sync time; the inner callback converts
        // this pair into the param and a CloudSyncStatusInfo before passing it on.
        cloudSyncService.getSwitchState(new ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>() {
            @Override
            public void onSuccess(CloudSyncSwitchParam cloudSyncSwitchParam, Long aLong) {
                // A missing param is reported as ERROR_LACK_OF_PARAM, so the caller never gets
                // onSuccess with a null switch param.
                if (cloudSyncSwitchParam == null) {
                    callback.onError(ERROR_LACK_OF_PARAM, "cloudSyncSwitchParam is null");
                    return;
                }
                // A null sync type is set to 0 on the returned param itself, so the caller always
                // sees a sync type.
                if (cloudSyncSwitchParam.getSyncType() == null) {
                    cloudSyncSwitchParam.setSyncType(0);
                }
                // The status info is built at this moment from the current audio sync status, so
                // it reflects upload state when the switch query returns, not when it was started.
                callback.onSuccess(cloudSyncSwitchParam, buildCloudSyncStatusInfo(cloudSyncSwitchParam, aLong));
            }

            @Override
            public void onError(String s, String s1) {
                // Service errors pass through with their code and message unchanged.
                callback.onError(s, s1);
            }
        });
    }

    /**
     * 设置即录即扩悬浮开关
     */
    @Override
    public void operateRecordingFloat(boolean enable, @Nullable IResultCallback callback) {
        nativeAbilityService.getRecordingFloatXAbility().operateRecordingFloat(enable, callback);
    }

    /**
     * 设置即录即扩服务状态，当前直接回调成功
     */
    @Override
    public void operateEventLimit(@NonNull String eventKey, boolean enable, @Nullable IResultCallback callback) {
        // eventKey and enable are not used; the only effect is onSuccess on a non-null callback.
        if (callback != null) {
            callback.onSuccess();
        }
    }


    /**
     * 准备建立原生通道，当前直接回调成功
     */
    @Override
    public void readyToSetupNativeChannel(@Nullable IResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 云同步开关监听
     */
    @Override
    public void addCloudSwitchListener(@NonNull ICloudSwitchListener<CloudSyncSwitchParam, Long> listener) {
        cloudSyncService.addCloudSwitchListener(listener);
    }

    /**
     * 取消云同步开关监听
     */
    @Override
    public void removeCloudSwitchListener(@NonNull ICloudSwitchListener<CloudSyncSwitchParam, Long> listener) {
        cloudSyncService.removeCloudSwitchListener(listener);
    }

    /**
     * 云同步数据变化监听
     */
    @Override
    public void addAudioSyncObserver(@NonNull SyncObserver syncObserver) {
        audioSyncService.addSyncObserver(syncObserver);
    }

    /**
     * 移除云同步数据变化监听
     */
    @Override
    public void removeAudioSyncObserver(@NonNull SyncObserver syncObserver) {
        audioSyncService.removeSyncObserver(syncObserver);
    }

    /**
     * 文件监听
     */
    @Override
    public void addFileRecordUpdateListener(@NonNull IRecordFileUpdateCallback<List<RecordUpdateInfo>> iRecordFileUpdateCallback) {
        recordDbService.addFileRecordUpdateListener(iRecordFileUpdateCallback);
    }

    /**
     * 移除文件监听
     */
    @Override
    public void removeFileRecordUpdateListener(@NonNull IRecordFileUpdateCallback<List<RecordUpdateInfo>> iRecordFileUpdateCallback) {
        recordDbService.removeFileRecordUpdateListener(iRecordFileUpdateCallback);
    }

    /**
     * 设置耳机路由原生文件路径
     */
    @Override
    public void operateAudioFileSafePath(boolean isVisible, @NonNull String safePath, @Nullable IRecordCallBack<String> iRecordCallBack) {
        transferService.operateAudioFileSafePath(new OperateAudioFileSafePathParams(isVisible, safePath), iRecordCallBack);
    }

    /**
     * 文件同步通知
     */
    @Override
    public void syncDownloadNoteAudio(@Nullable Long noteId, @NonNull String filePath) {
        // A null noteId is sent as -1L, and the third argument is always false for this entry
        // point.
        audioSyncService.startDownloadAudio(noteId == null ? -1L : noteId, filePath, false);
    }


    /**
     * 添加原生能力变化监听
     */
    @Override
    public void addNativeAbilityListener(@NonNull INativeAbilityListener nativeAbilityListener) {
        nativeAbilityService.addNativeAbilityListener(nativeAbilityListener);
    }

    /**
     * 移除原生能力变化监听
     */
    @Override
    public void removeNativeAbilityListener(@NonNull INativeAbilityListener nativeAbilityListener) {
        nativeAbilityService.removeNativeAbilityListener(nativeAbilityListener);
    }


    /**
     * 获取快捷方式列表
     */
    @Override
    public void getQuickEntryList(@Nullable IRecordCallBack<List<LauncherStateBean>> records) {
        launcherService.getComponentStates(records);
    }

    /**
     * 快捷添加监听
     */
    @Override
    public void addQuickEntryAddListener(@NonNull IQuickEntryAddListener isQuickEntryAddListener) {
        launcherService.addQuickEntryAddListener(isQuickEntryAddListener);
    }

    /**
     * 移除快捷方式添加监听
     */
    @Override
    public void removeQuickEntryAddListener() {
        launcherService.removeQuickEntryAddListener();
    }

    /**
     * 设置快捷方式组件启用/禁用状态
     */
    @Override
    public void setQuickEntryEnabled(int shortcutId, int source, int enable, @Nullable IResultCallback iResultCallback) {
        // Only 1 and 0 are accepted: 1 adds the launcher component, 0 removes it, and any other
        // value, for example 2, reaches neither service method.
        if (enable == 1) {
            launcherService.addComponent(shortcutId, source, iResultCallback);
        } else if (enable == 0) {
            launcherService.removeComponent(shortcutId, source, iResultCallback);
        } else {
            // An out-of-range flag is reported through onError with ERROR_LACK_OF_PARAM; with a
            // null callback the call is silently dropped.
            if (iResultCallback != null) {
                iResultCallback.onError(ERROR_LACK_OF_PARAM, "enabled must be 0 or 1");
            }
        }
    }

    /**
     * 添加合并录音监听
     */
    @Override
    public void addMergeStatusListener(@NonNull IMergeStatusListener iMergeStatusListener) {
        recordMergeService.addMergeStatusListener(iMergeStatusListener);
    }

    /**
     * 获取离线文件合并状态
     */
    @Nullable
    @Override
    public MergeStatusEvent getFileMergeStatus() {
        return recordMergeService.getMergeStatusEvent();
    }

    /**
     * 录音文件合并
     */
    @Override
    public void mergeRecordList(@NonNull List<String> list, @Nullable IResultCallback iResultCallback) {
        recordMergeService.mergeRecordList(list, iResultCallback);
    }

    /**
     * 录音文件取消合并
     */
    @Override
    public void cancelMergeRecordList(@Nullable IResultCallback iResultCallback) {
        recordMergeService.cancelMergeRecordList(iResultCallback);
    }

    /**
     * 移除音频合并状态监听
     */
    @Override
    public void removeMergeStatusListener() {
        recordMergeService.removeMergeStatusListener();
    }

    /**
     * 状态：-1 开关关闭，0 空闲或完成，1 同步中，2 出错
     */
    @NonNull
    private CloudSyncStatusInfo buildCloudSyncStatusInfo(@Nullable CloudSyncSwitchParam cloudSyncSwitchParam, @Nullable Long syncTime) {
        // Starts from status 0 and errorCode 0, lets the upload sync status raise it to 1 or 2,
        // and finally forces -1 when the switch is off, so the switch check has the last word.
        CloudSyncStatusInfo cloudSyncSwitchParamNative = new CloudSyncStatusInfo();
        // A null sync time is stored as -1; for example a time of 1700 stays 1700.
        cloudSyncSwitchParamNative.modifyTime = syncTime == null ? -1L : syncTime;
        cloudSyncSwitchParamNative.status = 0;
        cloudSyncSwitchParamNative.errorCode = 0;
        SyncStatusInfo syncStatusInfo = null;
        // If the audio sync service was not found, or it or its upload info returns null,
        // syncStatus stays null and the status remains 0.
        if (audioSyncService != null) {
            TttSyncStatusInfo tttSyncStatusInfo = audioSyncService.getSyncStatus();
            if (tttSyncStatusInfo != null) {
                syncStatusInfo = tttSyncStatusInfo.getUploadStatusInfo();
            }
        }
        SyncStatus syncStatus = syncStatusInfo == null ? null : syncStatusInfo.getSyncStatus();
        // ERROR gives status 2 with the service's error code, or 0 when that code is null; any
        // other non-null state besides FINISH and IDLE gives status 1, while FINISH, IDLE and null
        // keep 0.
        if (syncStatus == SyncStatus.ERROR) {
            cloudSyncSwitchParamNative.status = 2;
            cloudSyncSwitchParamNative.errorCode = syncStatusInfo.getErrorCode() == null ? 0 : syncStatusInfo.getErrorCode();
        } else if (syncStatus != null && syncStatus != SyncStatus.FINISH && syncStatus != SyncStatus.IDLE) {
            cloudSyncSwitchParamNative.status = 1;
        }
        // A missing param or a disabled switch overrides everything above: an ERROR state with
        // code 7 still ends as status -1 with errorCode 0.
        if (cloudSyncSwitchParam == null || !cloudSyncSwitchParam.getEnabled()) {
            cloudSyncSwitchParamNative.status = -1;
            cloudSyncSwitchParamNative.errorCode = 0;
        }
        return cloudSyncSwitchParamNative;
    }

    /**
     * 使单个音频源/TTS配置与对应列表保持一致
     */
    private void normalizeRecordParams(@NonNull RecordParamsV2 recordParamsV2) {
        // Fills in whichever of the single audio source and the source list is missing from the
        // other; if both are set they are left as they are, even when the single value differs
        // from the list's first entry.
        List<Integer> sourceList = recordParamsV2.getAudioSourceList();
        if (sourceList == null || sourceList.isEmpty()) {
            // Empty or null list with a single source, say 3, becomes the list [3]; with neither
            // set nothing changes.
            if (recordParamsV2.getAudioSource() != null) {
                List<Integer> singleSource = new ArrayList<>();
                singleSource.add(recordParamsV2.getAudioSource());
                recordParamsV2.setAudioSourceList(singleSource);
            }
        } else if (recordParamsV2.getAudioSource() == null) {
            // A list such as [2, 5] with no single source sets the single source to 2, the first
            // entry.
            recordParamsV2.setAudioSource(sourceList.get(0));
        }

        // The TTS config follows the same rule: a lone config becomes a one-item list, and an
        // empty single config takes the list's first entry.
        List<TTSConfig> ttsList = recordParamsV2.getTtsConfigList();
        if (ttsList == null || ttsList.isEmpty()) {
            if (recordParamsV2.getTtsConfig() != null) {
                List<TTSConfig> singleTts = new ArrayList<>();
                singleTts.add(recordParamsV2.getTtsConfig());
                recordParamsV2.setTtsConfigList(singleTts);
            }
        } else if (recordParamsV2.getTtsConfig() == null) {
            recordParamsV2.setTtsConfig(ttsList.get(0));
        }
    }

}
