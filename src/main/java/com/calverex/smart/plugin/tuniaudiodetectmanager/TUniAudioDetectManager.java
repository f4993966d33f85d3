package com.calverex.smart.plugin.tuniaudiodetectmanager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.ai.audio.sync.AbsAudioSyncService;
import com.calverex.smart.ai.business.translation.api.AbsTranslationService;
import com.calverex.smart.ai.business.translation.api.ITranslationListener;
import com.calverex.smart.ai.business.translation.bean.TranslationDetail;
import com.calverex.smart.ai.business.translation.bean.TranslationFile;
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams;
import com.calverex.smart.ai.business.translation.bean.TranslationResult;
import com.calverex.smart.android.common.utils.L;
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
import com.calverex.smart.earphone.enhance.api.bean.Audio3AConfig;
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem;
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams;
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam;
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam;
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus;
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam;
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam;
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult;
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam;
import com.calverex.smart.earphone.enhance.api.bean.FailedFileInfo;
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam;
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp;
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem;
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam;
import com.calverex.smart.earphone.enhance.api.bean.FilesParam;
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean;
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent;
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus;
import com.calverex.smart.earphone.enhance.api.bean.RecordParams;
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2;
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean;
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam;
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse;
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedParams;
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus;
import com.calverex.smart.earphone.enhance.api.bean.ttt.PhoneBatteryInfo;
import com.calverex.smart.earphone.enhance.api.bean.ttt.PushRouteInfo;
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordQualityInfo;
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo;
import com.calverex.smart.earphone.enhance.api.listener.CloudSyncRefreshType;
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
import com.calverex.smart.earphone.enhance.common.limiter.AsrEventLimiter;
import com.calverex.smart.earphone.enhance.common.limiter.DelayEventLimiter;
import com.calverex.smart.earphone.enhance.common.limiter.EmptyLimiter;
import com.calverex.smart.earphone.enhance.common.limiter.EventLimitManager;
import com.calverex.smart.earphone.enhance.common.limiter.NoteFileTransEventLimiter;
import com.calverex.smart.earphone.enhance.common.limiter.OnEventLimiterCallback;
import com.calverex.smart.plugin.tuniaudiodetectmanager.api.CommTTTResultCallback;
import com.calverex.smart.plugin.tuniaudiodetectmanager.api.SendEndCallback;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.Amplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.AudioFileSafePath;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.BatteryChangeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.BusinessTypeEnum;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CloudSyncSwitchStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CountFilesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CountFilesResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoriesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.Directory;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoryCreateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoryRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DirectoryUpdateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.EarPhoneBTConnectedStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.File;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileCreateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileImportStatusEvent;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatusEnum;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileMergeStatusEvent;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileRemoveParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileUpdateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileUploadProgress;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FilesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetEarPhoneBTConnectedParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRealTimeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRealTimeResultResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRecognizeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferRecognizeResultResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferResultDetailParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferResultListParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferSummaryResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferSummaryResultResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferTemplateParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetTranslateFileDetailParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.LoadFileRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.MergeRecordListParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OfflineFilesProgress;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OperateAudioFileSafePathParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OperateEventLimitParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OperateLinkResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PauseRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PauseRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ProcessRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PushRouteInfoParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.QualityChangeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.QuickEntryAddRes;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.QuickEntryInfo;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordFinishError;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordShareLinkParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTask;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferAmplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferFinishError;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeItem;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeRecognizeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTaskParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTaskResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordUpdateItem;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RemoveRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ResumeRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ResumeRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SaveRecordTransferRealTimeRecognizeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SaveRecordTransferRecognizeResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SaveRecordTransferSummaryResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SearchRecordTransferResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SearchRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SendToNoteRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SendToNoteResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SetQuickEntryEnabledParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SoundDetectRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SoundGainsRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartAudioRecordingParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartRecordTransferConfig;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StopRecordRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StopRecordTransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SwitchAudioSource;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.SwitchRecordChannelRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TextTranslateTtsComplete;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TokenPreRequestParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TransferParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateFile;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateFileDetail;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateFileParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TranslateResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateAudioParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateRecordTagResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.UpdateRecordTransferResultParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.getRecordTransferTemplateResponse;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.operateRecordingFloatParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.utils.ClassSwitchUtil;
import com.calverex.smart.plugin.tuniaudiodetectmanager.utils.SyncDownMergeManager;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements the plugin spec. Most request methods answer through one of the two channel
 * callbacks: UNDEFINED_MODULE when the needed service is not registered, LACK_OF_PARAM for a
 * missing required argument, and METHOD_UNKNOWN, usually with the service's code and message, for
 * a service error. The listener fields, the limiter manager and the merge manager belong to one
 * plugin instance. The anonymous listeners reach it through TUniAudioDetectManager.this, so events
 * from them always go to the container of the instance that registered them.
 */
public class TUniAudioDetectManager extends ThingBaseUniPlugin implements ITUniAudioDetectManagerSpec {

    private static final String TAG = "TUniAudioDetectManager";

    /**
     * Holds the sync-down merge state for this plugin. Its callback turns merge results into the
     * same two events that recordFileUpdateCallback emits: the file-list status event and the
     * partial record update. Its syncObserver is attached to and detached from the audio sync
     * service in batchModifyListener. Its checkSyncDownloadResult is asked for the current status
     * on every resume and when a cloud switch state update is emitted.
     */
    private final SyncDownMergeManager syncDownMergeManager = new SyncDownMergeManager(new SyncDownMergeManager.MergeResultCallback() {
        @Override
        public void onFileListUpdate(FileListUpdateStatus status) {
            onFileListUpdateStatusEvent(status);
        }

        @Override
        public void onPartialFileUpdate(PartUpdateRecordList data) {
            onPartialRecordUpdate(data);
        }
    });


    /**
     * Handler on the main looper that sendEvent posts to when called from another thread, so that
     * TUNIEventBus.sendEvent itself always runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared throttling hub for this instance. Listeners submit data under an event-name key, and
     * the limiter created for that key in batchModifyListener decides when to pass it to the
     * matching event method. The same object is handed to every OfflineFilesProgress built here,
     * and operateEventLimit activates or deactivates keys on it at the page's request.
     */
    private final EventLimitManager eventLimitManager = new EventLimitManager();
    /**
     * Forwards only successful quick-entry additions; a failed add returns before any bean is
     * built, so no event is sent. Because the event follows an add, enabled is fixed at 1, and the
     * type and id are copied unchanged, matching the int fields that getQuickEntryList reports.
     */
    private IQuickEntryAddListener quickEntryAddListener = new IQuickEntryAddListener() {
        @Override
        public void onAddResult(int type, int id, boolean addResult) {
            if (!addResult) {
                return;
            }
            QuickEntryAddRes addRes = new QuickEntryAddRes();
            addRes.type = type;
            addRes.componentId = id;
            addRes.enabled = 1;
            onQuickEntryAddEvent(addRes);
        }
    };
    /**
     * Turns a finished text-to-speech result into onTextTranslateTtsCompleteEvent, with the file
     * id and audio path passed through unchanged. It is added to the translation service in
     * batchModifyListener and set to null in destroy.
     */
    private ITranslationListener translationListener = (fileId, ttsPath) -> {
                TextTranslateTtsComplete res = new TextTranslateTtsComplete();
                res.fileId = fileId;
                res.ttsPath = ttsPath;
                onTextTranslateTtsCompleteEvent(res);
            }
    ;
    /**
     * Converts each switch refresh into a CloudSyncSwitchStatus and submits it together with the
     * refresh type as one Pair under the onCloudSyncSwitchStatusEvent key. The status is not sent
     * from here. The pair keeps the refresh type next to the status so that the limiter callback
     * can decide whether to also send a fresh file-list status.
     */
    private ICloudSwitchListener<CloudSyncSwitchParam, Long> cloudSwitchListener = new ICloudSwitchListener<CloudSyncSwitchParam, Long>() {
        @Override
        public void onRefreshSwitchState(CloudSyncSwitchParam param, Long modifyTime, @NonNull CloudSyncRefreshType refreshType) {
            CloudSyncSwitchStatus status = new CloudSyncSwitchStatus();
            status.enabled = param.getEnabled();
            // A null syncType is reported as 0, the same default getCloudSyncSwitchStatus applies,
            // so pushed and polled statuses agree.
            status.syncType = param.getSyncType() != null ? param.getSyncType() : 0;
            status.modifyTime = modifyTime;
            Pair<CloudSyncSwitchStatus, CloudSyncRefreshType> pair = new Pair<>(status, refreshType);
            getEventLimitManager(TUniAudioDetectManager.this).submitData("onCloudSyncSwitchStatusEvent", pair);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            // Switch errors are written only to the Android debug log; the page receives no event
            // for them.
            Log.d("TUniAudioDetectManager", "onError: " + errorCode + "    " + errorMessage);
        }
    };
    /**
     * Receives recording and transcription callbacks from the record service. Each of the six
     * handlers first checks isActivityValid, so data that arrives while the plugin has no activity
     * is dropped, not queued. Real-time recognition status and amplitude go through
     * eventLimitManager; finish, status and audio-source changes are sent directly to their event
     * methods.
     */
    private IRecordListener recordListener = new IRecordListener() {
        @Override
        public void onRealTimeStatusUpdate(RealTimeTransferStatus realTimeTransferStatus) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                // Submitted as the raw service bean. The limiter callback for this key converts it
                // with ClassSwitchUtil when it emits, so conversion happens at emit time, not
                // here.
                getEventLimitManager(TUniAudioDetectManager.this)
                        .submitData("onRecordTransferRealTimeRecognizeStatusUpdateEvent", realTimeTransferStatus);
            }
        }

        @Override
        public void onRecordAmplitudeUpdate(@NonNull String deviceId, int recordType, double amplitude) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                // Wraps the device id and amplitude in the plugin bean and submits it under the
                // amplitude key. The limiter for that key only casts it and forwards it to
                // onRecordTransferAmplitudeUpdateEvent.
                RecordTransferAmplitude res = new RecordTransferAmplitude();
                res.deviceId = deviceId;
                res.amplitude = amplitude;
                getEventLimitManager(TUniAudioDetectManager.this)
                        .submitData("onRecordTransferAmplitudeUpdateEvent", res);
            }
        }

        @Override
        public void onRecordErrorFinish(@NonNull String deviceId, int code, @NonNull String message) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                // A normal finish and an error finish use the same bean and the same event.
                // onRecordFinish below marks success with code 0 and message "success", so
                // receivers tell the two apart by the code.
                RecordTransferFinishError res = new RecordTransferFinishError();
                res.deviceId = deviceId;
                res.code = code;
                res.message = message;
                onRecordTransferFinishEvent(res);
            }

        }

        @Override
        public void onRecordFinish(@NonNull String deviceId) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                // Same bean as the error path, with code 0 and message "success", so one event key
                // covers both endings of a recording.
                RecordTransferFinishError res = new RecordTransferFinishError();
                res.deviceId = deviceId;
                res.code = 0;
                res.message = "success";
                onRecordTransferFinishEvent(res);
            }

        }

        @Override
        public void onRecordStatusUpdate(String deviceId, RecordStatusBean recordStatusBean) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                RecordTransferStatus res = new RecordTransferStatus();
                res.deviceId = deviceId;
                // state is the service's raw status value, copied without any mapping; recordTask
                // and this event therefore report the same numbers.
                res.state = recordStatusBean.getStatus();
                onRecordTransferStatusUpdateEvent(res);
            }

        }

        @Override
        public void onRecordSwitchAudioSourceEvent(String deviceId, int deviceType, int audioSource) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                SwitchAudioSource res = new SwitchAudioSource();
                res.deviceId = deviceId;
                res.recordType = deviceType;
                res.audioSource = audioSource;
                // The qualified call is required. Inside this anonymous class the bare name
                // resolves to the listener's own onRecordSwitchAudioSourceEvent, whose (String,
                // int, int) parameters do not accept a SwitchAudioSource. The device type is
                // stored in the plugin bean's recordType field.
                TUniAudioDetectManager.this.onRecordSwitchAudioSourceEvent(res);
            }

        }
    };
    /**
     * Copies status, sub-status, error code, progress and record id one to one. Unlike the record
     * and transfer listeners, it makes no activity check, so merge progress is sent whenever the
     * listener is attached.
     */
    private IMergeStatusListener mergeStatusListener = event -> {
                FileMergeStatusEvent res = new FileMergeStatusEvent();
                res.status = event.getStatus();
                res.subStatus = event.getSubStatus();
                res.errorCode = event.getErrorCode();
                res.progress = event.getProgress();
                res.recordId = event.getRecordId();
                onFileMergeStatusEvent(res);
            }
    ;

    /**
     * Forwards upload progress for a file (id, progress, status) while an activity is present, and
     * drops it otherwise.
     */
    private ITransferListener transferListener = new ITransferListener() {
        @Override
        public void onRecordTransferFileUploadEvent(@NonNull String fileId, int progress, int status) {
            if (isActivityValid(TUniAudioDetectManager.this)) {
                FileUploadProgress res = new FileUploadProgress();
                res.fileId = fileId;
                res.progress = progress;
                res.status = status;
                // Qualified for the same reason as in recordListener: the anonymous class's own
                // method of this name would otherwise hide the plugin's event method.
                TUniAudioDetectManager.this.onRecordTransferFileUploadEvent(res);
            }
        }
    };

    /**
     * Reuses convertFileImportStatusEvent through the static bridge, so pushed import statuses
     * have the same shape as the one getAudioImportStatus returns.
     */
    private IFileImportStatusListener importStatusListener = new IFileImportStatusListener() {
        @Override
        public void onStatusUpdate(@NonNull FileImportStatusEventApp app) {
            FileImportStatusEvent fileImportStatusEvent = convertImportStatusEvent(TUniAudioDetectManager.this, app);
            // The conversion returns null only for a null input; such an update produces no event.
            if (fileImportStatusEvent != null) {
                onFileImportStatusEvent(fileImportStatusEvent);
            }
        }
    };

    /**
     * Receives changes from the local record database. Operate events go through
     * syncDownMergeManager.checkNeedSendOperateEvent, which receives the emitting code as a
     * function and decides whether and when to run it. Plain updates and tag updates are sent
     * straight away as partial updates named "update".
     */
    private final IRecordFileUpdateCallback<List<RecordUpdateInfo>> recordFileUpdateCallback = new IRecordFileUpdateCallback<List<RecordUpdateInfo>>() {
        @Override
        public void onRecordOperate(String operateName, List<RecordUpdateInfo> datas) {
            // The Function0 is the deferred emit step; returning null satisfies its Unit return
            // type.
            syncDownMergeManager.checkNeedSendOperateEvent(operateName, datas, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // An "add" also refreshes the file-list status. It starts as SYNC_SUCCESS and
                    // becomes SYNC_UN_ABLE when the switch state has no parameters or the switch
                    // is disabled. If the switch service is not registered, SYNC_SUCCESS is sent
                    // unchanged.
                    if (TextUtils.equals("add", operateName)) {
                        FileListUpdateStatus status = new FileListUpdateStatus();
                        status.status = FileListUpdateStatusEnum.SYNC_SUCCESS.getValue();
                        AbsCloudSyncSwitchService service = MicroContext.findServiceByInterface(AbsCloudSyncSwitchService.class.getName());
                        if (service != null) {
                            // The synchronous getSwitchState returns a Kotlin pair whose first
                            // element is the switch parameters; only that element is read and
                            // cast.
                            kotlin.Pair<?, ?> res = service.getSwitchState();
                            CloudSyncSwitchParam switchParam = (CloudSyncSwitchParam) res.getFirst();
                            if (switchParam == null || !switchParam.getEnabled()) {
                                status.status = FileListUpdateStatusEnum.SYNC_UN_ABLE.getValue();
                            }
                        }

                        status.syncBusinessType = BusinessTypeEnum.BUSINESS_TYPE_DEFAULT.getValue();
                        onFileListUpdateStatusEvent(status);
                    }

                    // Runs for every operation name, after the optional add status, so the page
                    // gets the status before the changed records. Both go through sendEvent, which
                    // keeps their order on the main thread.
                    PartUpdateRecordList partUpdateRecordList = ClassSwitchUtil.convertPartUpdateRecordList(operateName, datas);
                    onPartialRecordUpdate(partUpdateRecordList);
                    return null;
                }
            });
        }

        @Override
        public void onUpdate(List<RecordUpdateInfo> datas) {
            // Updates are reported under the fixed operation name "update", whatever the service
            // passed.
            PartUpdateRecordList partUpdateRecordList = ClassSwitchUtil.convertPartUpdateRecordList("update", datas);
            onPartialRecordUpdate(partUpdateRecordList);
        }

        @Override
        public void onUpdateWitheTags(List<RecordUpdateInfo> datas) {
            // Tag changes use the same "update" operation name as other updates, so the page
            // cannot tell them apart by name.
            PartUpdateRecordList partUpdateRecordList = ClassSwitchUtil.convertPartUpdateRecordList("update", datas);
            onPartialRecordUpdate(partUpdateRecordList);
        }

        // Sent after a full list sync with the same status rule as the add branch. Switch enabled
        // gives SYNC_SUCCESS; switch parameters null or disabled give SYNC_UN_ABLE. The business
        // type is the default one, while the resume path asks checkSyncDownloadResult with the
        // uploading type.
        @Override
        public void onRecordListSyncSuccess() {
            FileListUpdateStatus status = new FileListUpdateStatus();
            status.status = FileListUpdateStatusEnum.SYNC_SUCCESS.getValue();
            AbsCloudSyncSwitchService service = MicroContext.findServiceByInterface(AbsCloudSyncSwitchService.class.getName());
            if (service != null) {
                kotlin.Pair<?, ?> res = service.getSwitchState();
                CloudSyncSwitchParam switchParam = (CloudSyncSwitchParam) res.getFirst();
                if (switchParam == null || !switchParam.getEnabled()) {
                    status.status = FileListUpdateStatusEnum.SYNC_UN_ABLE.getValue();
                }
            }
            status.syncBusinessType = BusinessTypeEnum.BUSINESS_TYPE_DEFAULT.getValue();
            onFileListUpdateStatusEvent(status);
        }
    };

    /**
     * ClassSwitchUtil.convert fills a fresh PushRouteInfoParams from the service bean before it is
     * sent, so no service bean reaches the page.
     */
    private IPushRouteInfoListener pushRouteInfoListener = new IPushRouteInfoListener() {
        @Override
        public void onPush(PushRouteInfo pushRouteInfo) {
            PushRouteInfoParams params = new PushRouteInfoParams();
            ClassSwitchUtil.convert(pushRouteInfo, params);
            onPushRouteInfoEvent(params);
        }
    };

    /**
     * Each native change (Bluetooth connection, phone battery, recording quality) is converted by
     * its own ClassSwitchUtil method and sent at once. There is no activity check and no limiter.
     */
    private INativeAbilityListener nativeAbilityListener = new INativeAbilityListener() {
        @Override
        public void onBTConnectChange(@NonNull BTConnectedStatus data) {
            onEarPhoneBTConnectedStatusChangeEvent(ClassSwitchUtil.convertEarPhoneBTConnectedStatus(data));
        }

        @Override
        public void onPhoneBatteryChange(@NonNull PhoneBatteryInfo data) {
            onRecordBatteryChangeEvent(ClassSwitchUtil.convertBatteryChangeStatus(data));
        }

        @Override
        public void onRecordQualityChange(@NonNull RecordQualityInfo data) {
            onRecordQualityChangeEvent(ClassSwitchUtil.convertQualityChangeStatus(data));
        }
    };

    /**
     * Progress receiver registered with the download service on resume. This first instance has no
     * channel callbacks. getOfflineFilesProgress replaces it with one bound to a load call's
     * callbacks, and batchModifyListener uses whichever instance the field holds when it runs.
     */
    private OfflineFilesProgress offlineFilesProgress = new OfflineFilesProgress(eventLimitManager, null, null);


    /**
     * Sends the "ai_record_prepare" router event once for each plugin instance. No listener is
     * attached yet at this point; that first happens in onContainerResume.
     */
    public TUniAudioDetectManager(TUNIContext tuniContext) {
        super(tuniContext);
        UrlRouter.sendEvent("ai_record_prepare");
    }

    /**
     * Attaches (isAdd true, on every container resume) or detaches (false, on container destroy
     * and destroy) every service listener this plugin owns. A service that cannot be found is
     * skipped. The translation listener is only ever added here. Each resume calls this with true
     * again; container pause does not detach anything.
     */
    private void batchModifyListener(boolean isAdd) {
        // The record service carries two listeners, recording events and push route info, and both
        // follow the same add/remove switch.
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service != null) {
            if (isAdd) {
                service.addRecordListener(recordListener);
                service.addPushRouteListener(pushRouteInfoListener);
            } else {
                service.removeRecordListener(recordListener);
                service.removePushRouteListener(pushRouteInfoListener);
            }
        }
        if (isAdd) {
            // On attach, the current sync result for the uploading business type is sent at once,
            // so the page has a file-list status as soon as it resumes, without waiting for a sync
            // callback.
            FileListUpdateStatus latestSyncStatus = syncDownMergeManager.checkSyncDownloadResult(BusinessTypeEnum.BUSINESS_TYPE_UPLOADING.getValue());
            onFileListUpdateStatusEvent(latestSyncStatus);
        }

        AbsTransferService transferService = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (transferService != null) {
            if (isAdd) {
                transferService.addTransferListener(transferListener);
            } else {
                transferService.removeTransferListener(transferListener);
            }
        }

        AbsTranslationService translationService = MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        if (isAdd && translationService != null) {
            translationService.addListener(translationListener);
        }

        AbsLauncherService launcherService = MicroContext.findServiceByInterface(AbsLauncherService.class.getName());
        if (launcherService != null) {
            if (isAdd) {
                launcherService.addQuickEntryAddListener(quickEntryAddListener);
            } else {
                // The remove call here takes no argument, unlike the add. The import and merge
                // services below are cleared the same way, while the other services are given the
                // exact listener to remove.
                launcherService.removeQuickEntryAddListener();
            }
        }

        AbsCloudSyncSwitchService cloudSyncSwitchService = MicroContext.findServiceByInterface(AbsCloudSyncSwitchService.class.getName());
        if (cloudSyncSwitchService != null) {
            if (isAdd) {
                cloudSyncSwitchService.addCloudSwitchListener(cloudSwitchListener);
            } else {
                cloudSyncSwitchService.removeCloudSwitchListener(cloudSwitchListener);
            }
        }

        AbsRecordDbManagerService dbManagerService = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (dbManagerService != null) {
            if (isAdd) {
                dbManagerService.addFileRecordUpdateListener(recordFileUpdateCallback);
            } else {
                dbManagerService.removeFileRecordUpdateListener(recordFileUpdateCallback);
            }
        }

        AbsAudioSyncService audioSyncService = MicroContext.findServiceByInterface(AbsAudioSyncService.class.getName());
        if (audioSyncService != null) {
            if (isAdd) {
                // The observer object belongs to syncDownMergeManager, so its merge decisions are
                // based on the same sync callbacks the service sends.
                audioSyncService.addSyncObserver(syncDownMergeManager.syncObserver);
            } else {
                audioSyncService.removeSyncObserver(syncDownMergeManager.syncObserver);
            }
        }
//导入
        AbsAudioImportService audioImportService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (audioImportService != null) {
            if (isAdd) {
                audioImportService.addImportStatusListener(importStatusListener);
            } else {
                audioImportService.removeImportStatusListener();
            }
        }
        //合并
        AbsRecordMergeService recordMergeService = MicroContext.findServiceByInterface(AbsRecordMergeService.class.getName());
        if (recordMergeService != null) {
            if (isAdd) {
                recordMergeService.addMergeStatusListener(mergeStatusListener);
            } else {
                recordMergeService.removeMergeStatusListener();
            }
        }
        AbsAiRecordNativeAbilityService nativeAbilityService = MicroContext.findServiceByInterface(AbsAiRecordNativeAbilityService.class.getName());
        if (nativeAbilityService != null) {
            if (isAdd) {
                nativeAbilityService.addNativeAbilityListener(nativeAbilityListener);
            } else {
                nativeAbilityService.removeNativeAbilityListener(nativeAbilityListener);
            }
        }
        AbsAIFileDownloadService aiFileDownloadService = MicroContext.findServiceByInterface(AbsAIFileDownloadService.class.getName());
        if (aiFileDownloadService != null) {
            if (isAdd) {
                // Registers whatever offlineFilesProgress holds at this moment; loadOfflineFile
                // and switchModeLoadOfflineFile may have replaced it since construction.
                aiFileDownloadService.registerFileProgressCallback(offlineFilesProgress);
            } else {
                aiFileDownloadService.unRegisterFileProgressCallback(offlineFilesProgress);
            }
        }

        // Limiters are created here on every attach and released together by onDestroy on detach,
        // so the limiter callbacks exist only between a resume and the next detach. Each key
        // string must match the one used in submitData. recordListener uses the real-time
        // recognition and amplitude keys, and cloudSwitchListener uses the cloud switch key.
        if (isAdd) {
            // Real-time recognition status: the service bean is converted to the plugin bean here,
            // when the AsrEventLimiter emits it, not when it is submitted.
            eventLimitManager.create("onRecordTransferRealTimeRecognizeStatusUpdateEvent", 200, true, new AsrEventLimiter(new OnEventLimiterCallback() {
                @Override
                public void onDataEmit(Object data) {
                    RealTimeTransferStatus realTimeTransferStatus = (RealTimeTransferStatus) data;
                    RecordTransferRealTimeRecognizeStatus recognizeStatus = ClassSwitchUtil.convertRecordTransferRealTimeRecognizeStatus(realTimeTransferStatus);
                    onRecordTransferRealTimeRecognizeStatusUpdateEvent(recognizeStatus);
                }
            }));

            // Offline file progress arrives as the service's DeviceOfflineFileStatus. It is
            // converted with transformFileStatusData, the same conversion
            // getDeviceOfflineFileStatus uses, so pushed and polled statuses have one shape.
            eventLimitManager.create("onOfflineFilesProgressEvent", 400, false, new NoteFileTransEventLimiter(new OnEventLimiterCallback() {
                @Override
                public void onDataEmit(Object data) {
                    DeviceOfflineFileStatus status = (DeviceOfflineFileStatus) data;
                    com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus result = ClassSwitchUtil.transformFileStatusData(status);
                    onOfflineFilesProgressEvent(result);
                }
            }));

            // Amplitude data is already a plugin bean when submitted, so this callback only casts
            // and forwards it.
            eventLimitManager.create("onRecordTransferAmplitudeUpdateEvent", 200, true, new EmptyLimiter(new OnEventLimiterCallback() {
                @Override
                public void onDataEmit(Object data) {
                    RecordTransferAmplitude result = (RecordTransferAmplitude) data;
                    onRecordTransferAmplitudeUpdateEvent(result);
                }
            }));

            // Cloud switch status: the switch status is always sent first. Only for a
            // CLOUD_SYNC_SWITCH_STATE_UPDATE refresh is a fresh file-list status, for the
            // uploading business type, sent after it; other refresh types send the switch status
            // alone.
            eventLimitManager.create("onCloudSyncSwitchStatusEvent", 800, true, new DelayEventLimiter(new OnEventLimiterCallback() {
                @Override
                public void onDataEmit(Object data) {
                    // The instanceof check guards the unchecked cast below; data of any other type
                    // emits nothing.
                    if (data instanceof Pair) {
                        Pair<CloudSyncSwitchStatus, CloudSyncRefreshType> pair = (Pair<CloudSyncSwitchStatus, CloudSyncRefreshType>) data;
                        onCloudSyncSwitchStatusEvent(pair.first);
                        // Compared by identity, which is valid for enum constants.
                        if (pair.second == CloudSyncRefreshType.CLOUD_SYNC_SWITCH_STATE_UPDATE) {
                            FileListUpdateStatus latestSyncStatus = syncDownMergeManager.checkSyncDownloadResult(BusinessTypeEnum.BUSINESS_TYPE_UPLOADING.getValue());
                            onFileListUpdateStatusEvent(latestSyncStatus);
                        }

                    }

                }
            }));

        } else {
            // Releases every limiter at once. The next batchModifyListener(true) recreates them
            // under the same keys.
            eventLimitManager.onDestroy();
        }
    }

    /**
     * Static accessor so the anonymous listeners, which hold the instance through
     * TUniAudioDetectManager.this, can reach its limiter hub.
     */
    public static EventLimitManager getEventLimitManager(TUniAudioDetectManager tUniAudioDetectManager) {
        return tUniAudioDetectManager.eventLimitManager;
    }


    /**
     * Copies the service import status into the plugin bean. A null source gives null: the import
     * listener then sends nothing, and getAudioImportStatus puts an idle status in its place.
     * Status, error fields, counts and timestamp are copied as they are.
     */
    private FileImportStatusEvent convertFileImportStatusEvent(FileImportStatusEventApp source) {
        if (source == null) {
            return null;
        }

        FileImportStatusEvent target = new FileImportStatusEvent();

        target.status = source.status;
        target.errorCode = source.errorCode;
        target.errorMessage = source.errorMessage;
        target.totalFileCount = source.totalFileCount;
        target.successCount = source.successCount;
        target.timestamp = source.timestamp;

        // failedFiles is set only when the source has entries, so a null or empty source list
        // leaves the target's own default. Each failed file gets "" for a null name and its error
        // code as text, with null becoming "0". Example: fileName null, errorCode 12 gives
        // fileName "" and code "12".
        if (source.failedFiles != null && !source.failedFiles.isEmpty()) {
            List<com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FailedFileInfo> failedFileInfos = new ArrayList<>();

            for (FailedFileInfo sourceFailedFile : source.failedFiles) {
                com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FailedFileInfo targetFailedFile = new com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FailedFileInfo();

                targetFailedFile.fileName = sourceFailedFile.fileName != null ? sourceFailedFile.fileName : "";
                targetFailedFile.code = String.valueOf((sourceFailedFile.errorCode != null) ? sourceFailedFile.errorCode : 0);

                failedFileInfos.add(targetFailedFile);
            }

            target.failedFiles = failedFileInfos;
        }

        return target;
    }

    public static SyncDownMergeManager getSyncDownMergeManager(TUniAudioDetectManager tUniAudioDetectManager) {
        return tUniAudioDetectManager.syncDownMergeManager;
    }

    public static FileImportStatusEvent convertImportStatusEvent(TUniAudioDetectManager manager, FileImportStatusEventApp importStatusEventApp) {
        return manager.convertFileImportStatusEvent(importStatusEventApp);
    }

    /**
     * True when the plugin currently has an activity. Request methods that start with it return at
     * once on false without calling success or fail. The listeners use it through isActivityValid
     * to drop events.
     */
    private boolean ensureValid() {
        boolean ret = getActivity() != null;
        if (!ret) {
            L.i(TAG, "current activity is null!");
        }
        return ret;
    }

    public static boolean isActivityValid(TUniAudioDetectManager tUniAudioDetectManager) {
        return tUniAudioDetectManager.ensureValid();
    }

    public static SearchRecordTransferResult convertSearchItem(AudioSearchMixItem audioSearchMixItem) {
        return toSearchRecordTransferResult(audioSearchMixItem);
    }

    /**
     * Creates a new progress receiver bound to one load call's callbacks and stores it in the
     * shared field before returning it. From then on, batchModifyListener registers and
     * unregisters this new instance instead of the previous one.
     */
    @NonNull
    private IOfflineFilesProgress getOfflineFilesProgress(ITUNIChannelCallback<ThingPluginResult<Long>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        offlineFilesProgress = new OfflineFilesProgress(eventLimitManager, success, fail);
        return offlineFilesProgress;
    }

    /**
     * Delivers one event to the container through TUNIEventBus on the main thread. On the main
     * thread the send is synchronous. From any other thread it is posted to mainHandler, and the
     * uni context is checked when the post runs, not when it was queued, so an event queued before
     * the context went away is dropped.
     */
    private void sendEvent(String key, Object data, SendEndCallback sendEndCallback) {
        // Checked per call, so the same event method can be called from service threads and from
        // the main thread.
        if (!isMainThread()) {
            TUniAudioDetectManager _this = this;
            mainHandler.post(() -> {
                // sendEndCallback runs only after a send actually happened, on the main thread; a
                // null context skips both the send and the callback.
                if (_this.getUniContext() != null) {
                    TUNIEventBus.sendEvent(_this.getUniContext(), key, data);
                    if (sendEndCallback != null) {
                        sendEndCallback.onEnd();
                    }
                }
            });
        } else {
            if (getUniContext() != null) {
                TUNIEventBus.sendEvent(getUniContext(), key, data);
                if (sendEndCallback != null) {
                    sendEndCallback.onEnd();
                }
            }
        }
    }

    /**
     * Maps one search hit to the plugin result. recordId and title become "" when null. tags,
     * audioSource, isFromCloud, recordTime and duration are copied as returned.
     */
    @NonNull
    private static SearchRecordTransferResult toSearchRecordTransferResult(@NonNull AudioSearchMixItem item) {
        SearchRecordTransferResult target = new SearchRecordTransferResult();

        /** 基础字段直接映射 */
        target.recordId = item.getRecordId() != null ? item.getRecordId() : "";
        target.title = item.getTitle() != null ? item.getTitle() : "";
        target.tags = item.getTags();

        String content = item.getContent();
        // The summary is used only when content is null, not when it is empty. Example: content
        // null and summary "notes" give content "notes"; content "" and summary "notes" give
        // content "". Both null give "".
        if (content == null && item.getSummary() != null) {
            content = item.getSummary();
        }
        target.content = content != null ? content : "";

        target.audioSource = item.getAudioSource();
        target.isFromCloud = item.isFromCloud();
        target.recordTime = item.getRecordTime();
        target.duration = item.getDuration();
        return target;
    }

    /**
     * Copies name, icon and color into the service bean. CommTTTResultCallback maps the service's
     * answer onto success or fail.
     */
    @Override
    public void addDirectory(@NonNull DirectoryCreateParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        DirectoryCreateParam result = new DirectoryCreateParam();
        result.name = params.name;
        result.icon = params.icon;
        result.color = params.color;
        service.addDirectory(result, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void addFile(@NonNull FileCreateParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Built by position from the plugin fields. The trailing positions the plugin does not
        // supply are passed as null and 0. The argument order must match FileCreateParam's
        // constructor, because swapped values of the same type would still compile.
        FileCreateParam result = new FileCreateParam(params.deviceUniqueId,
                params.name,
                params.recordTime,
                params.duration,
                params.recordType,
                params.audioFormat,
                params.deviceId,
                params.fileName,
                params.wavFileName,
                params.amplitudes,
                params.status,
                params.source,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                0);
        service.addFile(result, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void batchRemoveTranslationFiles(@NonNull FileListRemoveParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTranslationService customService = MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The Boolean from the service is not inspected; any onSuccess, including false, answers
        // success.
        customService.batchRemoveFiles(params.fileIds, new IRecordCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void batchUpdateTransfer(@NonNull FileTransferParams request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        L.i(TAG, "batchUpdateTransfer request:" + request.files);
        // Each plugin item is converted into a new FileTransferItem, keeping order, and the whole
        // list goes to the service in one call, so the service sees the same count and order as
        // request.files.
        List<FileTransferItem> list = new ArrayList<>();
        for (int i = 0; i < request.files.size(); i++) {
            FileTransferItem out = new FileTransferItem();
            ClassSwitchUtil.convert(request.files.get(i), out);
            list.add(out);
        }
        service.batchUpdateTransfer(list, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void cancelImport(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAudioImportService customService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        customService.cancelImport(new IAudioImportCallBack() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(@Nullable Integer code, @Nullable String message) {
                // The Integer code is turned into text with String.valueOf, so a null code reaches
                // the page as "null". cancelRetry, retryImport and startImport report errors the
                // same way.
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, String.valueOf(code), message);
            }
        });
    }

    /**
     * Service errors here are answered with METHOD_UNKNOWN alone; the service's code and message
     * are not passed on, unlike most methods in this class.
     */
    @Override
    public void cancelMergeRecordList(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordMergeService service = MicroContext.findServiceByInterface(AbsRecordMergeService.class.getName());
        if (service != null) {
            service.cancelMergeRecordList(new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN);
                }

                @Override
                public void onSuccess() {
                    TUNIResultUtil.success(success);
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
        }
    }

    @Override
    public void cancelRetry(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAudioImportService customService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        customService.cancelRetry(new IAudioImportCallBack() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(@Nullable Integer code, @Nullable String message) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, String.valueOf(code), message);
            }
        });
    }

    @Override
    public void countFiles(@NonNull CountFilesParams params, ITUNIChannelCallback<ThingPluginResult<CountFilesResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The query starts with only deviceId set. Each optional filter below is set only when
        // supplied, so an absent filter stays null in the query.
        CountFilesParam request = new CountFilesParam(null, null, null, params.deviceId, null);

        if (params.directoryId != null) {
            request.setDirectoryId(Long.valueOf(params.directoryId));
        }
        if (params.recordType != null) {
            request.setRecordType(Integer.valueOf(params.recordType));
        }
        if (params.remove != null) {
            request.setRemove(Boolean.valueOf(params.remove));
        }
        if (params.source != null) {
            request.setSource(Integer.valueOf(params.source));
        }

        // The count is wrapped in CountFilesResult instead of being returned as a bare number.
        service.countFiles(request, new IRecordCallBack<Integer>() {
            @Override
            public void onSuccess(Integer i) {
                CountFilesResult res = new CountFilesResult();
                res.count = i;
                TUNIResultUtil.success(success, res);

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    /**
     * super.destroy() runs first. Detaching must come before the fields are set to null, because
     * batchModifyListener(false) passes these same fields to the remove calls. Setting them to
     * null first would hand null to the services.
     */
    @Override
    public void destroy() {
        super.destroy();
        // Also releases all limiters, so listener data submitted after this point has no limiter
        // callback to reach.
        batchModifyListener(false);
        recordListener = null;
        translationListener = null;
        cloudSwitchListener = null;
    }

    @Override
    @WorkerThread
    public void detect(@NonNull SoundDetectRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @Override
    public void directories(@NonNull DirectoriesParams request, ITUNIChannelCallback<ThingPluginResult<List<Directory>>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // orderBy and asc are optional and stay unset in the service query when absent.
        DirectoriesParam result = new DirectoriesParam();
        if (request.orderBy != null) {
            result.orderBy = Integer.valueOf(request.orderBy);
        }
        if (request.asc != null) {
            result.asc = Integer.valueOf(request.asc);
        }

        service.directories(result, new IRecordCallBack<List<DirectoryResult>>() {
            @Override
            public void onSuccess(List<DirectoryResult> result) {
                ArrayList<Directory> finalResult = new ArrayList<>();
                // A conversion exception answers fail once with "Data conversion error" and
                // returns before success.
                try {
                    ClassSwitchUtil.convert(result, finalResult);
                } catch (Exception e) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                    return;
                }
                TUNIResultUtil.success(success, finalResult);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void file(@NonNull FileParams request, ITUNIChannelCallback<ThingPluginResult<File>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // fileId 0 counts as missing and is rejected before the service lookup.
        if (request.fileId == 0) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Without ext, amplitudeMaxCount stays 0 and is passed to getFile as it is.
        int amplitudeMaxCount = 0;
        if (request.ext != null) {
            amplitudeMaxCount = request.ext.amplitudeMaxCount;
        }
        service.getFile(request.fileId, amplitudeMaxCount, new IRecordCallBack<RecordTransferResultBean>() {
            @Override
            public void onSuccess(RecordTransferResultBean recordTranscribeResultBean) {
                File result = new File();
                try {
                    ClassSwitchUtil.convert(recordTranscribeResultBean, result);
                } catch (Exception e) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                    return;
                }
                TUNIResultUtil.success(success, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void files(@NonNull FilesParams request, ITUNIChannelCallback<ThingPluginResult<List<File>>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        // The constructor sets only deviceId and pageSize. Every other filter below is applied
        // only when supplied, so an absent filter stays unset.
        FilesParam result = new FilesParam(null, null, request.deviceId, null, null, null, null, null, null, request.pageSize);

        if (request.directoryId != null) {
            result.setDirectoryId(Long.valueOf(request.directoryId));
        }
        if (request.recordType != null) {
            result.setRecordType(Integer.valueOf(request.recordType));
        }
        if (request.transfer != null) {
            result.setTransfer(Integer.valueOf(request.transfer));
        }
        if (request.source != null) {
            result.setSource(Integer.valueOf(request.source));
        }
        if (request.remove != null) {
            result.setRemove(Boolean.valueOf(request.remove));
        }
        if (request.orderBy != null) {
            result.setOrderBy(Integer.valueOf(request.orderBy));
        }
        if (request.asc != null) {
            result.setAsc(Integer.valueOf(request.asc));
        }
        if (request.lastFileId != null) {
            // Math.toIntExact throws ArithmeticException instead of wrapping: a lastFileId of
            // 2147483648 throws here, while 2147483647 passes.
            result.setLastFileId(Math.toIntExact(request.lastFileId));
        }

        service.files(result, new IRecordCallBack<List<RecordTransferResultBean>>() {
            /**
             * 成功接收到录音转写的处理类型及内容
             *
             * @param recordTranscribeList 录音转写的类型及内容
             */
            @Override
            public void onSuccess(List<RecordTransferResultBean> recordTranscribeList) {
                ArrayList<File> files = new ArrayList<>();

                L.d(TAG, "files:" + recordTranscribeList.toString());
                try {
                    ClassSwitchUtil.convert(recordTranscribeList, files);
                } catch (Exception e) {
                    L.i(TAG, "Data conversion error");
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                }
                TUNIResultUtil.success(success, files);
            }

            /**
             * 获取录音转写处理类型及内容出现问题
             *
             * @param errorCode 出现问题的错误编码
             * @param errorMessage 出现问题的错误描述
             */
            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                L.i(TAG, "get files fail");
            }
        });
    }

    @Override
    public void getAudioFilesSize(ITUNIChannelCallback<ThingPluginResult<Integer>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.getAudioFilesSize(new IRecordCallBack<Integer>() {
            @Override
            public void onError(@Nullable String code, @Nullable String error) {
                TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            }

            @Override
            public void onSuccess(Integer size) {
                TUNIResultUtil.success(success, size);
            }
        });
    }

    @Override
    public void getAudioImportStatus(ITUNIChannelCallback<ThingPluginResult<FileImportStatusEvent>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAudioImportService customService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        // Read synchronously from the service; no callback is involved.
        FileImportStatusEventApp fileImportStatusEventApp = customService.getCurrentImportStatus();
        FileImportStatusEvent responseEvent = convertFileImportStatusEvent(fileImportStatusEventApp);

        // When the service reports null, the answer is a status-0 bean stamped with the current
        // time, so the page always receives an object.
        if (responseEvent == null) {
            responseEvent = new FileImportStatusEvent();
            responseEvent.status = 0;
            responseEvent.timestamp = System.currentTimeMillis();
        }

        TUNIResultUtil.success(success, responseEvent);
    }

    @Override
    public void getCloudSyncSwitchStatus(ITUNIChannelCallback<ThingPluginResult<CloudSyncSwitchStatus>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsCloudSyncSwitchService customService = MicroContext.findServiceByInterface(AbsCloudSyncSwitchService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        // The switch answer arrives asynchronously. A null result is answered with
        // UNDEFINED_MODULE, and a null syncType is reported as 0.
        customService.getSwitchState(new ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>() {
            @Override
            public void onSuccess(CloudSyncSwitchParam result, Long modifyTime) {
                if (result == null) {
                    TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
                    return;
                }
                CloudSyncSwitchStatus status = new CloudSyncSwitchStatus();
                status.syncType = result.getSyncType() != null ? result.getSyncType() : 0;
                status.modifyTime = modifyTime;
                status.enabled = result.getEnabled();
                TUNIResultUtil.success(success, status);
            }

            @Override
            public void onError(String error, String errorMsg) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, error, errorMsg);
            }
        });

        // Runs right after the switch request is issued, independently of its answer. The current
        // sync status is therefore pushed as a file-list event, and it can reach the page before
        // or after the switch answer.
        AbsAudioSyncService syncService = MicroContext.findServiceByInterface(AbsAudioSyncService.class.getName());
        if (syncService != null) {
            FileListUpdateStatus status = ClassSwitchUtil.convertFileListUpdateStatus(syncService.getSyncStatus());
            onFileListUpdateStatusEvent(status);
        }
    }

    @Override
    public void getDeviceOfflineFileStatus(@NonNull RecordTaskRequest request, ITUNIChannelCallback<ThingPluginResult<com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // An empty or null deviceId is rejected before the service lookup.
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsAIFileDownloadService service = MicroContext.findServiceByInterface(AbsAIFileDownloadService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.getDeviceOfflineFileStatus(request.deviceId, new IRecordCallBack<DeviceOfflineFileStatus>() {
            @Override
            public void onSuccess(DeviceOfflineFileStatus data) {
                // Converted with the same transformFileStatusData that the offline progress
                // limiter uses.
                com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus deviceOfflineFileStatus = ClassSwitchUtil.transformFileStatusData(data);
                TUNIResultUtil.success(success, deviceOfflineFileStatus);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getEarPhoneBTConntectedStatus(@NonNull GetEarPhoneBTConnectedParams params, ITUNIChannelCallback<ThingPluginResult<Integer>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAiRecordNativeAbilityService service = MicroContext.findServiceByInterface(AbsAiRecordNativeAbilityService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Bluetooth queries go through the service's getBTAbility sub-object, keyed by the
        // plugin's devId.
        BTConnectedParams btConnectedParams = new BTConnectedParams(params.devId);
        service.getBTAbility().getBTConnectedStatus(btConnectedParams, new IRecordCallBack<BTConnectedStatus>() {
            @Override
            public void onError(@Nullable String code, @Nullable String error) {
                if (fail != null) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, error);
                }
            }

            @Override
            public void onSuccess(BTConnectedStatus btConnectedStatus) {
                // Only the connected status value is returned, not the whole bean.
                TUNIResultUtil.success(success, btConnectedStatus.getConnectedStatus());
            }
        });
    }

    @Override
    public void getFileMergeStatus(ITUNIChannelCallback<ThingPluginResult<FileMergeStatusEvent>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordMergeService service = MicroContext.findServiceByInterface(AbsRecordMergeService.class.getName());
        if (service != null) {
            // Synchronous poll of the same data the merge listener pushes. With no merge event the
            // answer has status 0 and all other fields left at their defaults.
            MergeStatusEvent mergeStatusEvent = service.getMergeStatusEvent();
            FileMergeStatusEvent data;
            if (mergeStatusEvent != null) {
                data = new FileMergeStatusEvent();
                data.recordId = mergeStatusEvent.getRecordId();
                data.status = mergeStatusEvent.getStatus();
                data.subStatus = mergeStatusEvent.getSubStatus();
                data.errorCode = mergeStatusEvent.getErrorCode();
                data.progress = mergeStatusEvent.getProgress();
            } else {
                data = new FileMergeStatusEvent();
                data.status = 0;
            }
            TUNIResultUtil.success(success, data);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
        }
    }

    @Override
    public void getQuickEntryList(ITUNIChannelCallback<ThingPluginResult<List<QuickEntryInfo>>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsLauncherService service = MicroContext.findServiceByInterface(AbsLauncherService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        service.getComponentStates(new IRecordCallBack<List<LauncherStateBean>>() {
            @Override
            public void onError(@Nullable String code, @Nullable String error) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess(List<LauncherStateBean> launcherStateBeans) {
                List<QuickEntryInfo> list = new ArrayList<>();
                // A null list gives an empty answer, and null entries are skipped. state is stored
                // as its enum value and componentId as the inner id's id, the same ints
                // quickEntryAddListener sends.
                if (launcherStateBeans != null) {
                    for (LauncherStateBean beans : launcherStateBeans) {
                        if (beans != null) {
                            QuickEntryInfo quickEntryInfo = new QuickEntryInfo();
                            quickEntryInfo.type = beans.getType();
                            quickEntryInfo.state = beans.getState().getValue();
                            quickEntryInfo.componentId = beans.getId().getId();
                            list.add(quickEntryInfo);
                        }
                    }
                }
                TUNIResultUtil.success(success, list);
            }
        });
    }

    @Override
    public void getRecordTransferProcessStatus(@NonNull GetRecordTransferProcessStatusParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferProcessStatusResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {

        AbsTransferService service = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Both directions go through ClassSwitchUtil: the plugin params become the service's
        // task-status request, and the response becomes the plugin response.
        service.getTaskStatus(ClassSwitchUtil.convertTaskStatusParam(params), new IRecordCallBack<TaskStatusResponse>() {
            @Override
            public void onSuccess(TaskStatusResponse res) {
                GetRecordTransferProcessStatusResponse data = ClassSwitchUtil.convertTaskStatusResponse(res);
                TUNIResultUtil.success(success, data);
            }

            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }
        });
    }

    @Override
    public void getRecordTransferRealTimeResult(@NonNull GetRecordTransferRealTimeResultParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRealTimeResultResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        // Saved real-time results are looked up by fileId, recordId and asrId, and the converted
        // items are placed in the response's list.
        service.getTransferRealTimeResult(params.fileId, params.recordId, params.asrId, new IRecordCallBack<List<RecordTransferRealTimeResult>>() {
            @Override
            public void onSuccess(List<RecordTransferRealTimeResult> realTimeResultBeans) {
                GetRecordTransferRealTimeResultResponse response = new GetRecordTransferRealTimeResultResponse();
                ArrayList<RecordTransferRealTimeItem> list = new ArrayList<>();
                try {
                    ClassSwitchUtil.convert(realTimeResultBeans, list);
                    response.list = list;
                } catch (Exception e) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                }

                TUNIResultUtil.success(success, response);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getRecordTransferRecognizeResult(@NonNull GetRecordTransferRecognizeResultParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRecognizeResultResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTransferService transferService = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (transferService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The service returns a plain string, placed in response.text unchanged.
        // getRecordTransferSummaryResult follows the same pattern for summaries.
        transferService.getTransferResult(params.recordTransferId, params.from, new IRecordCallBack<String>() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess(String result) {
                GetRecordTransferRecognizeResultResponse response = new GetRecordTransferRecognizeResultResponse();
                response.text = result;

                TUNIResultUtil.success(success, response);
            }
        });
    }

    @Override
    public void getRecordTransferResultDetail(@NonNull GetRecordTransferResultDetailParams params, ITUNIChannelCallback<ThingPluginResult<RecordTransferResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // An empty or null recordId is rejected before the service lookup.
        if (TextUtils.isEmpty(params.recordId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // amplitudeMaxCount arrives as text. Null gives 0; otherwise Integer.parseInt is applied,
        // so text such as "ten" throws NumberFormatException out of this method before the service
        // is called.
        int amplitudeMaxCount = 0;
        if (params.amplitudeMaxCount != null) {
            amplitudeMaxCount = Integer.parseInt(params.amplitudeMaxCount);
        }
        service.getFileByRecordId(params.recordId, amplitudeMaxCount, new IRecordCallBack<RecordTransferResultBean>() {
            @Override
            public void onSuccess(RecordTransferResultBean recordTranscribeResultBean) {
                RecordTransferResult result = new RecordTransferResult();
                try {
                    ClassSwitchUtil.convert(recordTranscribeResultBean, result);
                } catch (Exception e) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                }
                TUNIResultUtil.success(success, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getRecordTransferResultList(@NonNull GetRecordTransferResultListParams request, ITUNIChannelCallback<ThingPluginResult<List<RecordTransferResult>>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        // Same query building and list conversion as files, but results are converted to
        // RecordTransferResult.
        FilesParam result = new FilesParam(null, null, request.deviceId, null, null, null, null, null, null, request.pageSize);

        if (request.directoryId != null) {
            result.setDirectoryId(Long.valueOf(request.directoryId));
        }
        if (request.recordType != null) {
            result.setRecordType(Integer.valueOf(request.recordType));
        }
        if (request.transfer != null) {
            result.setTransfer(Integer.valueOf(request.transfer));
        }
        if (request.source != null) {
            result.setSource(Integer.valueOf(request.source));
        }
        if (request.remove != null) {
            result.setRemove(Boolean.valueOf(request.remove));
        }
        if (request.orderBy != null) {
            result.setOrderBy(Integer.valueOf(request.orderBy));
        }
        if (request.asc != null) {
            result.setAsc(Integer.valueOf(request.asc));
        }
        // The paging cursor comes from lastRecordTransferId through Integer.valueOf, not
        // Math.toIntExact as in files.
        if (request.lastRecordTransferId != null) {
            result.setLastFileId(Integer.valueOf(request.lastRecordTransferId));
        }
        service.files(result, new IRecordCallBack<List<RecordTransferResultBean>>() {
            /**
             * 成功接收到录音转写的处理类型及内容
             *
             * @param recordTranscribeList 录音转写的类型及内容
             */
            @Override
            public void onSuccess(List<RecordTransferResultBean> recordTranscribeList) {
                ArrayList<RecordTransferResult> files = new ArrayList<>();
                try {
                    ClassSwitchUtil.convert(recordTranscribeList, files);
                } catch (Exception e) {
                    L.i(TAG, "Data conversion error");
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, "Data conversion error");
                }
                TUNIResultUtil.success(success, files);
            }

            /**
             * 获取录音转写处理类型及内容出现问题
             *
             * @param errorCode 出现问题的错误编码
             * @param errorMessage 出现问题的错误描述
             */
            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
                L.i(TAG, "get files fail");
            }
        });
    }

    @Override
    public void getRecordTransferSummaryResult(@NonNull GetRecordTransferSummaryResultParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferSummaryResultResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTransferService transferService = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (transferService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        transferService.getTransferSummaryResult(params.recordTransferId, params.from, new IRecordCallBack<String>() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess(String result) {
                GetRecordTransferSummaryResultResponse response = new GetRecordTransferSummaryResultResponse();
                response.text = result;

                TUNIResultUtil.success(success, response);
            }
        });
    }

    @Override
    public void getRecordTransferTemplate(@NonNull GetRecordTransferTemplateParams params, ITUNIChannelCallback<ThingPluginResult<getRecordTransferTemplateResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {

        AbsTransferService transferService = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (transferService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        transferService.getTransferTemplate(params.deviceId, params.bizType, new IRecordCallBack<String>() {
            @Override
            public void onError(String code, String error) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, error);
            }

            @Override
            public void onSuccess(String result) {
                getRecordTransferTemplateResponse response = new getRecordTransferTemplateResponse();
                response.result = result;
                TUNIResultUtil.success(success, response);
            }
        });
    }

    @Override
    public void getTranslateFileDetail(@NonNull GetTranslateFileDetailParams params, ITUNIChannelCallback<ThingPluginResult<TranslateFileDetail>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTranslationService service = MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // A null amplitudeMaxCount means 0. Otherwise it must be a decimal string, or
        // Integer.parseInt throws NumberFormatException.
        int amplitudeMaxCount = 0;
        if (params.amplitudeMaxCount != null) {
            amplitudeMaxCount = Integer.parseInt(params.amplitudeMaxCount);
        }
        service.getTranslationDetail(params.fileId, amplitudeMaxCount, new IRecordCallBack<TranslationFile>() {
            @Override
            public void onSuccess(TranslationFile translationFile) {
                TranslateFileDetail response = new TranslateFileDetail();
                // The service's translation file is converted into the plugin detail bean by
                // ClassSwitchUtil.
                ClassSwitchUtil.convert(translationFile, response);
                TUNIResultUtil.success(success, response);
            }

            @Override
            public void onError(String code, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, errorMessage);
            }
        });
    }

    @Override
    public void getTranslateFileList(@NonNull TranslateFileParams params, ITUNIChannelCallback<ThingPluginResult<List<TranslateFile>>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTranslationService service = MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Each filter is null when null or empty, otherwise parsed with Integer.parseInt. Example:
        // recordType "" gives null (no filter), "2" gives 2, and "x" throws NumberFormatException
        // before the service call.
        Integer recordType = (params.recordType == null || params.recordType.isEmpty()) ? null : Integer.parseInt(params.recordType);
        Integer orderBy = (params.orderBy == null || params.orderBy.isEmpty()) ? null : Integer.parseInt(params.orderBy);
        Integer asc = (params.asc == null || params.asc.isEmpty()) ? null : Integer.parseInt(params.asc);

        service.getTranslationFiles(new TranslationFilesParams(recordType, orderBy, asc), new IRecordCallBack<List<TranslationFile>>() {
            @Override
            public void onSuccess(List<TranslationFile> translationFiles) {
                List<TranslateFile> files = new ArrayList<>();
                for (TranslationFile translationFile : translationFiles) {
                    TranslateFile file = new TranslateFile();
                    ClassSwitchUtil.convert(translationFile, file);
                    files.add(file);
                }
                TUNIResultUtil.success(success, files);
            }

            @Override
            public void onError(String code, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, errorMessage);
            }
        });
    }

    public boolean isMainThread() {
        // Compares the calling thread with the main looper's thread; sendEvent uses this to choose
        // between sending directly and posting.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @Override
    public void loadOfflineFile(@NonNull LoadFileRequest request, ITUNIChannelCallback<ThingPluginResult<Long>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsAIFileDownloadService aiFileDownloadService = MicroContext.findServiceByInterface(AbsAIFileDownloadService.class.getName());
        if (aiFileDownloadService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The progress object given to the service is a new OfflineFilesProgress that holds this
        // call's success and fail callbacks. It also replaces the field batchModifyListener
        // registers.
        aiFileDownloadService.loadOfflineFile(request.deviceId, request.channel, request.sessionId, getOfflineFilesProgress(success, fail));
    }

    @Override
    public void mergeRecordList(@NonNull MergeRecordListParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // A null or empty id list is rejected before the service lookup. Service errors are
        // answered with METHOD_UNKNOWN alone, without the service's code.
        if (params == null || params.recordIds == null || params.recordIds.isEmpty()) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordMergeService service = MicroContext.findServiceByInterface(AbsRecordMergeService.class.getName());
        if (service != null) {
            service.mergeRecordList(params.recordIds, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN);
                }

                @Override
                public void onSuccess() {
                    TUNIResultUtil.success(success);
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AbsAudioImportService customService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (customService != null) {
            // Every result is passed on after the base class handles it, with no filter on the
            // request code, so the import service receives file selections made for an import.
            customService.dealFileSelectedCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCloudSyncSwitchStatusEvent(CloudSyncSwitchStatus data) {
        // Each event method sends under "TUniAudioDetectManager." plus its own name. Renaming a
        // method does not change the key unless this string changes too.
        sendEvent("TUniAudioDetectManager.onCloudSyncSwitchStatusEvent", data, null);
    }

    @Override
    public void onContainerDestroy() {
        super.onContainerDestroy();
        L.d(TAG, "onContainerDestroy: " + this + " Activity: " + getActivity());
        // Detaches all listeners and releases the limiters. A later resume attaches them again,
        // since batchModifyListener(true) runs on every resume.
        batchModifyListener(false);
        // Clears the static fieldCopyCache held by ClassSwitchUtil when the container goes away.
        ClassSwitchUtil.fieldCopyCache.clear();
    }

    @Override
    public void onContainerPause() {
        super.onContainerPause();
        L.d(TAG, "onContainerPause: " + this + " Activity: " + getActivity());
    }

    @Override
    public void onContainerResume() {
        super.onContainerResume();
        L.d(TAG, "onContainerResume: " + this + " Activity: " + getActivity());
        // Runs on every resume. Besides attaching listeners, it recreates the limiters and sends
        // the current sync status.
        batchModifyListener(true);
    }

    @Override
    public void onEarPhoneBTConnectedStatusChangeEvent(EarPhoneBTConnectedStatus data) {
        sendEvent("TUniAudioDetectManager.onEarPhoneBTConnectedStatusChangeEvent", data, null);
    }

    @Override
    public void onFileDetailUpdateStatusEvent(RecordUpdateItem data) {

    }

    @Override
    public void onFileImportStatusEvent(FileImportStatusEvent event) {
        sendEvent("TUniAudioDetectManager.onFileImportStatusEvent", event, null);
    }

    @Override
    public void onFileListUpdateStatusEvent(FileListUpdateStatus data) {
        sendEvent("TUniAudioDetectManager.onFileListUpdateStatusEvent", data, null);
    }

    @Override
    public void onFileMergeStatusEvent(FileMergeStatusEvent data) {
        sendEvent("TUniAudioDetectManager.onFileMergeStatusEvent", data, null);
    }

    @Override
    public void onOfflineFilesProgressEvent(com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus data) {
        sendEvent("TUniAudioDetectManager.onOfflineFilesProgressEvent", data, null);
    }

    @Override
    public void onPartialRecordUpdate(PartUpdateRecordList data) {
        sendEvent("TUniAudioDetectManager.onPartialRecordUpdate", data, null);
    }

    @Override
    public void onPublishGainsProgress(Map data) {
        sendEvent("TUniAudioDetectManager.onPublishGainsProgress", data, null);
    }

    @Override
    public void onPushRouteInfoEvent(PushRouteInfoParams data) {
        sendEvent("TUniAudioDetectManager.onPushRouteInfoEvent", data, null);
    }

    @Override
    public void onQuickEntryAddEvent(QuickEntryAddRes data) {
        sendEvent("TUniAudioDetectManager.onQuickEntryAddEvent", data, null);
    }

    @Override
    public void onRecordAmplitudeUpdateEvent(Amplitude data) {
        sendEvent("TUniAudioDetectManager.onRecordAmplitudeUpdateEvent", data, null);
    }

    @Override
    public void onRecordBatteryChangeEvent(BatteryChangeStatus data) {
        sendEvent("TUniAudioDetectManager.onRecordBatteryChangeEvent", data, null);
    }

    @Override
    public void onRecordFinishEvent(RecordFinishError data) {
        sendEvent("TUniAudioDetectManager.onRecordFinishEvent", data, null);
    }

    @Override
    public void onRecordQualityChangeEvent(QualityChangeStatus data) {
        sendEvent("TUniAudioDetectManager.onRecordQualityChangeEvent", data, null);
    }

    @Override
    public void onRecordStatusUpdateEvent(RecordStatus status) {
        sendEvent("TUniAudioDetectManager.onRecordStatusUpdateEvent", status, null);
    }

    @Override
    public void onRecordSwitchAudioSourceEvent(SwitchAudioSource data) {
        sendEvent("TUniAudioDetectManager.onRecordSwitchAudioSourceEvent", data, null);
    }

    @Override
    public void onRecordTransferAmplitudeUpdateEvent(RecordTransferAmplitude data) {
        sendEvent("TUniAudioDetectManager.onRecordTransferAmplitudeUpdateEvent", data, null);
    }

    @Override
    public void onRecordTransferFileUploadEvent(FileUploadProgress data) {
        sendEvent("TUniAudioDetectManager.onRecordTransferFileUploadEvent", data, null);
    }

    @Override
    public void onRecordTransferFinishEvent(RecordTransferFinishError data) {
        sendEvent("TUniAudioDetectManager.onRecordTransferFinishEvent", data, null);
    }

    @Override
    public void onRecordTransferRealTimeRecognizeStatusUpdateEvent(RecordTransferRealTimeRecognizeStatus data) {
        // The end callback runs only when the event was actually sent, on the main thread after
        // TUNIEventBus.sendEvent returns, and it reads the same data object that was sent.
        sendEvent("TUniAudioDetectManager.onRecordTransferRealTimeRecognizeStatusUpdateEvent", data, new SendEndCallback() {
            @Override
            public void onEnd() {
                L.d(TAG, "onRecordTransferRealTimeRecognizeStatusUpdateEvent phase:" + data.phase + " state:" + data.status + " text:" + data.text);
            }
        });

    }

    @Override
    public void onRecordTransferStatusUpdateEvent(RecordTransferStatus data) {
        sendEvent("TUniAudioDetectManager.onRecordTransferStatusUpdateEvent", data, null);
    }

    @Override
    public void onTextTranslateTtsCompleteEvent(TextTranslateTtsComplete data) {
        sendEvent("TUniAudioDetectManager.onTextTranslateTtsCompleteEvent", data, new SendEndCallback() {
            @Override
            public void onEnd() {
                L.i(TAG, "onTextTranslateTtsCompleteEvent:" + data.toString());
            }
        });
    }

    @Override
    public void operateAudioFileSafePath(@NonNull OperateAudioFileSafePathParams params, ITUNIChannelCallback<ThingPluginResult<AudioFileSafePath>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTransferService service = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The plugin params are converted by ClassSwitchUtil; the returned string is wrapped as
        // safePath unchanged.
        service.operateAudioFileSafePath(ClassSwitchUtil.convertOperateAudioFileSafePathParams(params), new IRecordCallBack<String>() {
            @Override
            public void onError(@Nullable String errorCode, @Nullable String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String src) {
                AudioFileSafePath result = new AudioFileSafePath();
                result.safePath = src;
                TUNIResultUtil.success(success, result);
            }
        });
    }

    @Override
    public void operateEventLimit(@NonNull OperateEventLimitParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        CommTTTResultCallback commTTTResultCallback = new CommTTTResultCallback(success, fail);
        // The flag is inverted compared with its name's sense: operate true deactivates the named
        // limiter and false activates it. The name must match a key created in
        // batchModifyListener, and the manager reports the outcome through the callback.
        if (params.operate) {
            eventLimitManager.deactivate(params.eventName, commTTTResultCallback);
        } else {
            eventLimitManager.activate(params.eventName, commTTTResultCallback);
        }
    }

    @Override
    public void operateRecordShareLink(@NonNull RecordShareLinkParams params, ITUNIChannelCallback<ThingPluginResult<OperateLinkResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (params == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service != null) {
            // All share settings are passed on as given. On success only the returned link string
            // is sent back, inside OperateLinkResult.
            service.operateShareLink(params.recordId, params.shareType, params.expireTime, params.shareStatus, params.password, new IOperateRecordShareLinkResult() {
                @Override
                public void onSuccess(@NonNull String shareLink) {
                    OperateLinkResult result = new OperateLinkResult();
                    result.link = shareLink;
                    TUNIResultUtil.success(success, result);
                }

                @Override
                public void onError(String code, @NonNull String msg) {
                    TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, msg);
                }
            });
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
        }
    }

    @Override
    public void operateRecordingFloat(@NonNull operateRecordingFloatParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAiRecordNativeAbilityService service = MicroContext.findServiceByInterface(AbsAiRecordNativeAbilityService.class.getName());
        if (service != null) {
            // Visibility is set through the service's getRecordingFloatXAbility sub-object, and
            // the answer comes from CommTTTResultCallback.
            service.getRecordingFloatXAbility().operateRecordingFloat(params.isVisible, new CommTTTResultCallback(success, fail));
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
        }
    }

    @Override
    public void pauseRecord(@NonNull PauseRecordRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // pauseRecord and pauseRecordTransfer end in the same service.pause call for the device;
        // they differ only in their request type.
        service.pause(request.deviceId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void pauseRecordTransfer(@NonNull PauseRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Same call as pauseRecord. Both require an activity and a non-empty deviceId.
        service.pause(params.deviceId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void processRecordTransferResult(@NonNull ProcessRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        AbsTransferService service = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Same service call as transfer, using the convertTranscribeParam variant for this request
        // type.
        service.transfer(ClassSwitchUtil.convertTranscribeParam(params), new CommTTTResultCallback(success, fail));
    }

    @Override
    @WorkerThread
    public void publishGains(@NonNull SoundGainsRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
    }

    @Override
    public void readyToSetupNativeChannel(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
    }

    @Override
    public void recordTask(@NonNull RecordTaskRequest request, ITUNIChannelCallback<ThingPluginResult<RecordTaskResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Read synchronously. With no status for the device the answer is still success, with task
        // null. Otherwise state, userRecordDuration and recordType come from the status bean.
        RecordStatusBean recordStatusBean = service.getRecordStatus(request.deviceId);
        RecordTaskResult result = new RecordTaskResult();
        if (recordStatusBean != null) {
            RecordTask task = new RecordTask();
            task.state = recordStatusBean.getStatus();
            task.userRecordDuration = recordStatusBean.getDuration();
            task.recordType = recordStatusBean.getType();
            result.task = task;
        } else {
            result.task = null;
        }
        TUNIResultUtil.success(success, result);
    }

    @Override
    public void recordTransferTask(@NonNull RecordTransferTaskParams params, ITUNIChannelCallback<ThingPluginResult<RecordTransferTaskResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Status is read synchronously through ClassSwitchUtil.getRecordStatusInfo, the same
        // helper startAudioRecording uses after a successful start.
        RecordTransferTaskResponse recordTransferTaskResponse = ClassSwitchUtil.getRecordStatusInfo(service, params.deviceId);
        TUNIResultUtil.success(success, recordTransferTaskResponse);
    }

    @Override
    public void removeDirectory(@NonNull DirectoryRemoveParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        // directoryId 0 counts as missing and is rejected before the service lookup.
        if (params.directoryId == 0) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.removeDirectory(params.directoryId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void removeFile(@NonNull FileRemoveParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        // The service is looked up first, but the fileId check is reported first: a 0 fileId gets
        // LACK_OF_PARAM even when the service is also missing.
        if (params.fileId == 0) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        RemoveParam removeParam = new RemoveParam(params.fileId, params.isDeleteAll);
        service.removeFile(removeParam, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void removeFileList(@NonNull FileListRemoveParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // An empty or null fileIds list does not mean "remove nothing". It calls
        // clearLocalAudioFiles with isDeleteAll instead. Example: fileIds [] clears local audio
        // files, while fileIds [5, 7] removes only those two through convertRemoveParam.
        if (params.fileIds == null || params.fileIds.isEmpty()) {
            service.clearLocalAudioFiles(params.isDeleteAll, new CommTTTResultCallback(success, fail));
        } else {
            service.removeFileList(ClassSwitchUtil.convertRemoveParam(params), new CommTTTResultCallback(success, fail));
        }

    }

    @Override
    public void removeRecordTransferResult(@NonNull RemoveRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (params.recordTransferId == 0) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The record transfer id is used as the file id, with isDeleteAll fixed to true, through
        // the same removeFile call that removeFile uses.
        RemoveParam removeParam = new RemoveParam(params.recordTransferId, true);
        service.removeFile(removeParam, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void resumeRecord(@NonNull ResumeRecordRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.resume(request.deviceId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void resumeRecordTransfer(@NonNull ResumeRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.resume(params.deviceId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void retryImport(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAudioImportService customService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        customService.reimportFile(new IAudioImportCallBack() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(@Nullable Integer code, @Nullable String message) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, String.valueOf(code), message);
            }
        });
    }

    @Override
    public void saveRecordTransferRealTimeRecognizeResult(@NonNull SaveRecordTransferRealTimeRecognizeResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        // The asr id, text, asr and translate values are passed as given;
        // saveRecordTransferRecognizeResult and saveRecordTransferSummaryResult likewise pass the
        // id and text straight through.
        service.updateTransferRealTimeResult(params.asrId, params.text, params.asr, params.translate, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void saveRecordTransferRecognizeResult(@NonNull SaveRecordTransferRecognizeResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        service.saveTransferResult(params.recordTransferId, params.text, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void saveRecordTransferSummaryResult(@NonNull SaveRecordTransferSummaryResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE, "can't get dbManagerService");
            return;
        }
        service.saveSummaryResult(params.recordTransferId, params.text, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void searchRecordTransferResult(@NonNull SearchRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult<List<SearchRecordTransferResult>>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (params.content == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Only a null content is rejected above, so an empty string is still searched. The first
        // position of AudioSearchMixParams is left null, and pageNum and pageSize are passed as
        // given.
        AudioSearchMixParams audioSearchMixParams = new AudioSearchMixParams(null, params.content, params.pageNum, params.pageSize);
        service.searchAudioMix(audioSearchMixParams, new IRecordCallBack<ArrayList<AudioSearchMixItem>>() {
            @Override
            public void onError(@Nullable String errorCode, @Nullable String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(ArrayList<AudioSearchMixItem> audioSearchMixItems) {
                List<SearchRecordTransferResult> resultList = new ArrayList<>();
                for (AudioSearchMixItem audioSearchMixItem : audioSearchMixItems) {
                    SearchRecordTransferResult res = convertSearchItem(audioSearchMixItem);
                    resultList.add(res);
                }
                TUNIResultUtil.success(success, resultList);
            }
        });
    }

    @Override
    public void sendToNote(@NonNull SendToNoteRequest request, ITUNIChannelCallback<ThingPluginResult<SendToNoteResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTranslationService service = MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.sendToNote(request.fileId, new IRecordCallBack<String>() {
            @Override
            public void onError(String code, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, errorMessage);
            }

            @Override
            public void onSuccess(String noteFileId) {
                SendToNoteResult result = new SendToNoteResult();
                result.fileId = noteFileId;
                TUNIResultUtil.success(success, result);
            }
        });
    }

    @Override
    public void setQuickEntryEnabled(@NonNull SetQuickEntryEnabledParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsLauncherService service = MicroContext.findServiceByInterface(AbsLauncherService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // The service lookup comes first, so a missing launcher service is reported before missing
        // params. The ints below are unboxed only after this null check.
        if (params.type == null || params.componentId == null || params.enabled == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
        } else {
            int type = params.type;
            int componentId = params.componentId;
            int enable = params.enabled;
            CommTTTResultCallback cb = new CommTTTResultCallback(success, fail);
            // enabled is a three-way input: 1 adds the component, 0 removes it, and any other
            // value answers LACK_OF_PARAM without a service call. Example: enabled 2 gives
            // LACK_OF_PARAM.
            if (enable == 1) {
                service.addComponent(type, componentId, cb);
            } else if (enable == 0) {
                service.removeComponent(type, componentId, cb);
            } else {
                TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            }
        }
    }

    @Override
    @WorkerThread
    public void setup(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
    }

    @Override
    public void startAudioRecording(@NonNull StartAudioRecordingParams request, ITUNIChannelCallback<ThingPluginResult<RecordTransferTaskResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Converted with the flag false; updateParams makes the same call with true.
        RecordParamsV2 recordParamsV2 = ClassSwitchUtil.convertRecordParamsV2(false, request.config);
        service.start(request.deviceId, recordParamsV2, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                // After a successful start, the current status is read synchronously and returned,
                // so the answer shows the state right after the start.
                RecordTransferTaskResponse recordStatusInfo = ClassSwitchUtil.getRecordStatusInfo(service, request.deviceId);
                TUNIResultUtil.success(success, recordStatusInfo);
            }
        });
    }

    @Override
    public void startImport(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAudioImportService customService = MicroContext.findServiceByInterface(AbsAudioImportService.class.getName());
        if (customService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }

        customService.importFile(new IAudioImportCallBack() {
            @Override
            public void onSuccess() {
                TUNIResultUtil.success(success);
            }

            @Override
            public void onError(@Nullable Integer code, @Nullable String message) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, String.valueOf(code), message);
            }
        });
    }

    @Deprecated
    @Override
    public void startRecord(@NonNull StartRecordRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Only the two timeouts, recordType and recordChannel come from the request; every other
        // RecordParams position is a fixed value. Unlike startRecordTransfer, this path makes no
        // ensureValid check.
        RecordParams recordParams = new RecordParams(
                request.config.dataTimeout,
                request.config.controlTimeout,
                request.config.recordType,
                0,
                false,
                null,
                null,
                null,
                1,
                request.config.recordChannel,
                0,
                0,
                false,
                null);
        service.start(request.deviceId, recordParams, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void startRecordTransfer(@NonNull StartRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // params.config is read without a null check, so it must be present. Its 3A config is
        // converted first and placed in the last RecordParams position. The position startRecord
        // sets to 1 is passed null here.
        Audio3AConfig convertConfig = ClassSwitchUtil.convertAudio3AConfig(params.config.recordTransfer3Aconfig);
        StartRecordTransferConfig startRecordTransferConfig = params.config;
        RecordParams recordParams = new RecordParams(
                params.config.dataTimeout,
                params.config.controlTimeout,
                params.config.recordType,
                params.config.transferType,
                startRecordTransferConfig.needTranslate,
                startRecordTransferConfig.originalLanguage,
                startRecordTransferConfig.targetLanguage,
                startRecordTransferConfig.agentId,
                null,
                startRecordTransferConfig.recordChannel,
                startRecordTransferConfig.f2fChannel,
                startRecordTransferConfig.ttsEncode,
                startRecordTransferConfig.needTts,
                convertConfig);
        service.start(params.deviceId, recordParams, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void startTranslate(@NonNull TranslateRequest request, ITUNIChannelCallback<ThingPluginResult<TranslateResult>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsTranslationService service = MicroContext.findServiceByInterface(AbsTranslationService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.translate(request.originText, request.originLanguage, request.targetLanguage, new IRecordCallBack<TranslationResult>() {
            @Override
            public void onSuccess(TranslationResult translationResult) {
                TranslateResult result = new TranslateResult();
                // Only the first translation detail is used. The source and translated text come
                // from it, and the languages come from the outer result.
                TranslationDetail detail = (TranslationDetail) translationResult.getTranslateResult().get(0);
                result.originText = detail.getSrc();
                result.translateText = detail.getDst();
                result.originLanguage = translationResult.getFrom();
                result.targetLanguage = translationResult.getTo();
                TUNIResultUtil.success(success, result);
            }

            @Override
            public void onError(String code, String errorMessage) {
                TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, code, errorMessage);
            }
        });
    }

    @Override
    @WorkerThread
    public void stopDetect(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {

    }

    @Override
    public void stopRecord(@NonNull StopRecordRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.stop(request.deviceId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void stopRecordTransfer(@NonNull StopRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.stop(params.deviceId, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void switchModeLoadOfflineFile(@NonNull LoadFileRequest request, ITUNIChannelCallback<ThingPluginResult<Long>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAIFileDownloadService aiFileDownloadService = MicroContext.findServiceByInterface(AbsAIFileDownloadService.class.getName());
        if (aiFileDownloadService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Same progress wiring as loadOfflineFile, but without a session id and with no deviceId
        // check before the call.
        aiFileDownloadService.switchModeLoadOfflineFile(request.deviceId, request.channel, getOfflineFilesProgress(success, fail));
    }

    @Override
    public void switchRecordChannel(@NonNull SwitchRecordChannelRequest request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(request.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Requires a deviceId, but unlike the start and stop methods it makes no ensureValid
        // check.
        service.switchChannel(request.deviceId, request.recordChannel, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void syncDownloadNoteAudio(@NonNull UpdateAudioParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsAudioSyncService downloadService = MicroContext.findServiceByInterface(AbsAudioSyncService.class.getName());
        if (downloadService == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // A null fileId is sent as -1L together with recordId, with the last flag false. Success
        // is answered right after the download is started, not when it finishes.
        downloadService.startDownloadAudio(params.fileId != null ? params.fileId : -1L, params.recordId, false);
        TUNIResultUtil.success(success);
    }

    @Override
    public void syncNoteRecord(ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsCloudSyncSwitchService service = MicroContext.findServiceByInterface(AbsCloudSyncSwitchService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        service.syncNoteRecord(new CommTTTResultCallback(success, fail));
    }

    @Override
    public void tokenPreRequest(@NonNull TokenPreRequestParams request, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        RecordParamsV2 recordParamsV2 = ClassSwitchUtil.convertRecordParamsV2(false, request.config.config);
        // The device id and the record config sit one level down in request.config. startPre is
        // passed to the service as given, and the config is converted with the same false flag as
        // startAudioRecording.
        service.tokenPreRequestOperate(request.startPre, request.config.deviceId, recordParamsV2, new CommTTTResultCallback(success, fail));
    }

    @Override
    @WorkerThread
    public void transfer(@NonNull TransferParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        AbsTransferService service = MicroContext.findServiceByInterface(AbsTransferService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Requires an activity, then converts the params and hands the transcription request to
        // the transfer service.
        service.transfer(ClassSwitchUtil.convertTranscribeParam(params), new CommTTTResultCallback(success, fail));
    }

    @Override
    public void updateDirectory(@NonNull DirectoryUpdateParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        DirectoryUpdateParam result = new DirectoryUpdateParam();
        result.directoryId = params.directoryId;
        result.name = params.name;
        result.icon = params.icon;
        result.color = params.color;
        service.updateDirectory(result, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void updateFile(@NonNull FileUpdateParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (params.fileId == 0) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // fileId 0 is rejected before the service check. The constructor sets fileId, name, file
        // names, amplitudes and storageKey. directoryId, status, visit, remove and transfer are
        // set below only when supplied, so absent fields stay null in the update.
        FileUpdateParam result = new FileUpdateParam(params.fileId,
                null,
                params.name,
                params.fileName,
                params.wavFileName,
                params.amplitudes,
                null,
                null,
                null,
                params.storageKey,
                null
        );

        if (params.directoryId != null) {
            result.setDirectoryId(Long.valueOf(params.directoryId));
        }
        if (params.status != null) {
            result.setStatus(Integer.valueOf(params.status));
        }
        if (params.visit != null) {
            result.setVisit(Integer.valueOf(params.visit));
        }
        if (params.remove != null) {
            result.setRemove(Boolean.valueOf(params.remove));
        }
        if (params.transfer != null) {
            result.setTransfer(Integer.valueOf(params.transfer));
        }
        service.updateFile(result, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void updateParams(@NonNull StartAudioRecordingParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (!ensureValid()) return;
        if (TextUtils.isEmpty(params.deviceId)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordService service = MicroContext.findServiceByInterface(AbsRecordService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Reuses service.start with the flag true, which separates a parameter update from
        // startAudioRecording's start (false).
        RecordParamsV2 recordParamsV2 = ClassSwitchUtil.convertRecordParamsV2(true, params.config);
        service.start(params.deviceId, recordParamsV2, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, "errorCode:" + errorCode + "  errorMsg:" + errorMessage);
            }

            @Override
            public void onSuccess() {

            }
        });
        // Success is answered right after start is called, without waiting for its callback, and
        // that callback's error branch does not call fail.
        TUNIResultUtil.success(success);
    }

    @Override
    public void updateRecordTagResult(@NonNull UpdateRecordTagResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (TextUtils.isEmpty(params.recordId) || params.bizType == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        // Builds the service-side bean of the same name from recordId, bizType and tags. An empty
        // recordId or a null bizType has already been rejected above.
        com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams request = new com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams(params.recordId, params.bizType, params.tags);
        service.updateRecordTagResult(request, new CommTTTResultCallback(success, fail));
    }

    @Override
    public void updateRecordTransferResult(@NonNull UpdateRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AbsRecordDbManagerService service = MicroContext.findServiceByInterface(AbsRecordDbManagerService.class.getName());
        if (params.recordTransferId == 0) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        if (service == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        FileUpdateParam result = new FileUpdateParam(params.recordTransferId,
                null,
                params.name,
                params.fileName,
                params.wavFileName,
                params.amplitudes,
                null,
                null,
                null,
                params.storageKey,
                null
        );

        if (params.directoryId != null) {
            result.setDirectoryId(Long.valueOf(params.directoryId));
        }
        if (params.status != null) {
            result.setStatus(Integer.valueOf(params.status));
        }
        if (params.visit != null) {
            // visit accepts the words "true" and "false" as 1 and 0; anything else goes through
            // Integer.valueOf. Example: "true" gives 1, "false" gives 0, "2" gives 2. updateFile
            // takes Integer.valueOf directly, without the word mapping.
            if ("true".equals(params.visit)) {
                result.setVisit(1);
            } else if ("false".equals(params.visit)) {
                result.setVisit(0);
            } else {
                result.setVisit(Integer.valueOf(params.visit));
            }
        }
        if (params.remove != null) {
            result.setRemove(Boolean.valueOf(params.remove));
        }
        if (params.transfer != null) {
            result.setTransfer(Integer.valueOf(params.transfer));
        }
        service.updateFile(result, new CommTTTResultCallback(success, fail));
    }


}
