/*
 * Declares the contract between a plugin channel and its native implementation for recording,
 * sound detection, record-to-text transfer, translation, import and merge, and the file and folder
 * store. The members come in two kinds. Request methods take an input bean, usually marked
 * @NonNull, and return void; they finish through two ITUNIChannelCallback arguments, where the
 * success callback's ThingPluginResult is typed with the payload and the failure callback's is
 * raw. The on...Event methods each take one event object and have no callback, so data in them
 * flows one way, toward the receiver. The interface declares no fields, default methods or
 * required call order.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.Amplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.AudioFileSafePath;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.BatteryChangeStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CloudSyncSwitchStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CountFilesParams;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CountFilesResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus;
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
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskRequest;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTaskResult;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferAmplitude;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferFinishError;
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

import java.util.List;
import java.util.Map;

/**
 * Because every request method returns void, a result reaches the caller only through
 * successCallback or failureCallback. The success type shows what payload to expect, for example a
 * Long from loadOfflineFile or a List of File from files. The signatures do not say on which
 * thread a callback runs or how many times it may fire. Callers therefore depend on the
 * implementing class for those guarantees. Adding a member here forces every implementation to add
 * it too, since there are no default bodies.
 */
public interface ITUniAudioDetectManagerSpec {

    /**
     * 监听录音转文字实时结果更新状态
     *
     * @param eventInfo
     */
    void onRecordTransferRealTimeRecognizeStatusUpdateEvent(RecordTransferRealTimeRecognizeStatus eventInfo);


    /**
     * 监听录音振幅信息变更事件
     *
     * @param eventInfo
     */
    void onRecordTransferAmplitudeUpdateEvent(RecordTransferAmplitude eventInfo);

    /**
     * 监听录音转文字结束事件
     *
     * @param eventInfo
     */
    void onRecordTransferFinishEvent(RecordTransferFinishError eventInfo);

    /**
     * 监听录音转文字状态更新
     *
     * @param eventInfo
     */
    void onRecordTransferStatusUpdateEvent(RecordTransferStatus eventInfo);

    /**
     * 监听录音转文字文件上传百分比
     *
     * @param eventInfo
     */
    void onRecordTransferFileUploadEvent(FileUploadProgress eventInfo);

    /**
     * 录音参数发布进度回调
     * @param maps
     */
    void onPublishGainsProgress(Map maps);

    /**
     * 删除录音文件夹
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void removeDirectory(@NonNull DirectoryRemoveParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 创建录音文件夹
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void addDirectory(@NonNull DirectoryCreateParams params,ITUNIChannelCallback<ThingPluginResult>  successCallback,ITUNIChannelCallback<ThingPluginResult> failureCallback);




    /**
     * 批量删除文件
     * @param removeParams
     * @param successCallback
     * @param failureCallback
     */
    void batchRemoveTranslationFiles(@NonNull FileListRemoveParams removeParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 批量修改文件状态
     *
     * @param updateParams
     * @param successCallback
     * @param failureCallback
     */
    void batchUpdateTransfer(@NonNull FileTransferParams updateParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 停止录音检测采样流程
     */
    void stopDetect(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 发布录音设置
     *
     * @param requestBean
     * @param successCallback
     * @param failureCallback
     */
    void publishGains(@NonNull SoundGainsRequest requestBean, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 音频传输
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void transfer(@NonNull TransferParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 预请求 token
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void tokenPreRequest(@NonNull TokenPreRequestParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 停止录音
     *
     * @param stopRecordRequest
     * @param successCallback
     * @param failureCallback
     */
    void stopRecord(@NonNull StopRecordRequest stopRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 暂停录音
     *
     * @param pauseRecordRequest
     * @param successCallback
     * @param failureCallback
     */
    void pauseRecord(@NonNull PauseRecordRequest pauseRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 恢复录音
     *
     * @param resumeRecordRequest
     * @param successCallback
     * @param failureCallback
     */
    void resumeRecord(@NonNull ResumeRecordRequest resumeRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 开始录音
     *
     * @param startRecordRequest
     * @param successCallback
     * @param failureCallback
     */
    void startRecord(@NonNull StartRecordRequest startRecordRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 录音列表部分更新
     *
     * @param partUpdateRecordList
     */
    void onPartialRecordUpdate(PartUpdateRecordList partUpdateRecordList);

    /**
     * 监听状态列表更新数据
     *
     * @param fileListUpdateStatus
     */
    void onFileListUpdateStatusEvent(FileListUpdateStatus fileListUpdateStatus);

    /**
     * 文件明细状态变更
     *
     * @param recordUpdateItem
     */
    void onFileDetailUpdateStatusEvent(RecordUpdateItem recordUpdateItem);

    /**
     * 监听录音状态更新
     *
     * @param recordTaskResult
     */
    void onRecordStatusUpdateEvent(RecordStatus recordTaskResult);

    /**
     * 获取设备离线文件状态
     *
     * @param recordTaskRequest
     * @param successCallback
     * @param failureCallback
     */
    void getDeviceOfflineFileStatus(@NonNull RecordTaskRequest recordTaskRequest, ITUNIChannelCallback<ThingPluginResult<DeviceOfflineFileStatus>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 离线文件进度信息
     *
     * @param fileStatus
     */
    void onOfflineFilesProgressEvent(DeviceOfflineFileStatus fileStatus);

    /**
     * 加载离线文件
     *
     * @param request
     * @param successCallback
     * @param failureCallback
     */
    void loadOfflineFile(@NonNull LoadFileRequest request, ITUNIChannelCallback<ThingPluginResult<Long>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 录音任务
     *
     * @param recordTaskRequest
     * @param successCallback
     * @param failureCallback
     */
    void recordTask(@NonNull RecordTaskRequest recordTaskRequest, ITUNIChannelCallback<ThingPluginResult<RecordTaskResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 切换模式加载离线文件
     *
     * @param request
     * @param successCallback
     * @param failureCallback
     */
    void switchModeLoadOfflineFile(@NonNull LoadFileRequest request, ITUNIChannelCallback<ThingPluginResult<Long>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 批量删除录音
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void removeFileList(@NonNull FileListRemoveParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 删除录音
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void removeFile(@NonNull FileRemoveParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 开始录音检测采样流程
     *
     * @param detectRequest
     * @param successCallback
     * @param failureCallback
     */
    void detect(@NonNull SoundDetectRequest detectRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 录音结束监听
     *
     * @param error
     */
    void onRecordFinishEvent(RecordFinishError error);

    /**
     * 振幅信息
     *
     * @param amplitude
     */
    void onRecordAmplitudeUpdateEvent(Amplitude amplitude);

    /**
     * 录音质量变化监听
     *
     * @param qualityChangeStatus
     */
    void onRecordQualityChangeEvent(QualityChangeStatus qualityChangeStatus);

    /**
     * 监听录音电池状态
     *
     * @param batteryChangeStatus
     */
    void onRecordBatteryChangeEvent(BatteryChangeStatus batteryChangeStatus);

    /**
     * 监听录音源切换事件
     *
     * @param switchAudioSource
     */
    void onRecordSwitchAudioSourceEvent(SwitchAudioSource switchAudioSource);

    /**
     * 耳机连接状态监听
     *
     * @param status
     */
    void onEarPhoneBTConnectedStatusChangeEvent(EarPhoneBTConnectedStatus status);


    /**
     * 切换录音通道
     *
     * @param switchRecordChannelRequest
     * @param successCallback
     * @param failureCallback
     */
    void switchRecordChannel(@NonNull SwitchRecordChannelRequest switchRecordChannelRequest, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 启动录音转文字任务
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void recordTransferTask(@NonNull RecordTransferTaskParams params, ITUNIChannelCallback<ThingPluginResult<RecordTransferTaskResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 暂停录音转文字任务
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void pauseRecordTransfer(@NonNull PauseRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 恢复录音转文字任务
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void resumeRecordTransfer(@NonNull ResumeRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 停止录音转文字任务
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void stopRecordTransfer(@NonNull StopRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 启动录音转文字任务
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void startRecordTransfer(@NonNull StartRecordTransferParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 录音文件信息
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void file(@NonNull FileParams params, ITUNIChannelCallback<ThingPluginResult<File>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 录音文件列表
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void files(@NonNull FilesParams params, ITUNIChannelCallback<ThingPluginResult<List<File>>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 文件夹列表
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void directories(@NonNull DirectoriesParams params, ITUNIChannelCallback<ThingPluginResult<List<Directory>>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 创建录音文件
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void addFile(@NonNull FileCreateParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 合并录音文件
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void mergeRecordList(@NonNull MergeRecordListParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 修改文件夹信息
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void updateDirectory(@NonNull DirectoryUpdateParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 修改文件信息
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void updateFile(@NonNull FileUpdateParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 统计文件数量
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void countFiles(@NonNull CountFilesParams params, ITUNIChannelCallback<ThingPluginResult<CountFilesResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 更新录音标签结果
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void updateRecordTagResult(@NonNull UpdateRecordTagResultParams  params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 启动文本翻译任务
     *
     * @param translateRequest
     * @param successCallback
     * @param failureCallback
     */
    void startTranslate(@NonNull TranslateRequest translateRequest, ITUNIChannelCallback<ThingPluginResult<TranslateResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 发送内容到笔记
     *
     * @param sendToNoteRequest
     * @param successCallback
     * @param failureCallback
     */
    void sendToNote(@NonNull SendToNoteRequest sendToNoteRequest, ITUNIChannelCallback<ThingPluginResult<SendToNoteResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * Receives a TextTranslateTtsComplete payload. Like the other on...Event members, it returns
     * nothing and takes no callback, so the receiver cannot answer the sender through this call.
     */
    void onTextTranslateTtsCompleteEvent(TextTranslateTtsComplete textTranslateTtsComplete);

    /**
     * 同步下载笔记音频
     *
     * @param updateAudioParams
     * @param successCallback
     * @param failureCallback
     */
    void syncDownloadNoteAudio(@NonNull UpdateAudioParams updateAudioParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取音频文件大小
     *
     * @param successCallback
     * @param failureCallback
     */
    void getAudioFilesSize(ITUNIChannelCallback<ThingPluginResult<Integer>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 翻译文件列表查询
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getTranslateFileList(@NonNull TranslateFileParams params, ITUNIChannelCallback<ThingPluginResult<List<TranslateFile>>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 翻译详情查询
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getTranslateFileDetail(@NonNull GetTranslateFileDetailParams params, ITUNIChannelCallback<ThingPluginResult<TranslateFileDetail>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 同步笔记录音
     */
    void syncNoteRecord(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 查询耳机蓝牙连接状态
     *
     * @param successCallback
     * @param failureCallback
     */
    void getEarPhoneBTConntectedStatus(@NonNull GetEarPhoneBTConnectedParams getEarPhoneBTConnectedParams, ITUNIChannelCallback<ThingPluginResult<Integer>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 更新录音参数
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void updateParams(@NonNull StartAudioRecordingParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 直接进入录音转写
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void startAudioRecording(@NonNull StartAudioRecordingParams params, ITUNIChannelCallback<ThingPluginResult<RecordTransferTaskResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取录音转写模板
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getRecordTransferTemplate(@NonNull GetRecordTransferTemplateParams params, ITUNIChannelCallback<ThingPluginResult<getRecordTransferTemplateResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 处理录音转写结果
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void processRecordTransferResult(@NonNull ProcessRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * ready Setup Native Channel
     */
    void readyToSetupNativeChannel(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 更新录音转写识别任务结果
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void updateRecordTransferResult(@NonNull UpdateRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 搜索文件或者内容
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void searchRecordTransferResult(@NonNull SearchRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult<List<SearchRecordTransferResult>>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 获取摘要结果详情
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getRecordTransferSummaryResult(@NonNull GetRecordTransferSummaryResultParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferSummaryResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 获取识别结果详情
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getRecordTransferRecognizeResult(@NonNull GetRecordTransferRecognizeResultParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRecognizeResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * The success payload is a single RecordTransferResult. That is the same element type
     * getRecordTransferResultList delivers in its List, so an entry from the list and a detail
     * lookup share one shape. Failure arrives as an untyped ThingPluginResult.
     */
    void getRecordTransferResultDetail(@NonNull GetRecordTransferResultDetailParams params, ITUNIChannelCallback<ThingPluginResult<RecordTransferResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * The success callback is typed with a raw ThingPluginResult, so a successful removal carries
     * no typed payload. The caller learns only that the call finished, not what was removed.
     * params must not be null.
     */
    void removeRecordTransferResult(@NonNull RemoveRecordTransferResultParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取录音转文字运行状态
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getRecordTransferProcessStatus(@NonNull GetRecordTransferProcessStatusParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferProcessStatusResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取录音转文字结果列表
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getRecordTransferResultList(@NonNull GetRecordTransferResultListParams params, ITUNIChannelCallback<ThingPluginResult<List<RecordTransferResult>>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 获取录音转文字实时转写结果
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void getRecordTransferRealTimeResult(@NonNull GetRecordTransferRealTimeResultParams params, ITUNIChannelCallback<ThingPluginResult<GetRecordTransferRealTimeResultResponse>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);


    /**
     * 操作录音悬浮窗
     * @param operateRecordingFloatParams
     * @param successCallback
     * @param failureCallback
     */
    void operateRecordingFloat(@NonNull operateRecordingFloatParams operateRecordingFloatParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 保存录音转文字实时识别结果
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void saveRecordTransferRealTimeRecognizeResult(@NonNull SaveRecordTransferRealTimeRecognizeResultParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 保存录音转文字识别结果
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void saveRecordTransferRecognizeResult(@NonNull SaveRecordTransferRecognizeResultParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 保存录音转文字摘要结果
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void saveRecordTransferSummaryResult(@NonNull SaveRecordTransferSummaryResultParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 分享
     * @param recordShareLinkParams
     * @param successCallback
     * @param failureCallback
     */
    void operateRecordShareLink(@NonNull RecordShareLinkParams recordShareLinkParams, ITUNIChannelCallback<ThingPluginResult<OperateLinkResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 操作音频文件安全路径
     * @param successCallback
     * @param failureCallback
     */
    void operateAudioFileSafePath(@NonNull OperateAudioFileSafePathParams params, ITUNIChannelCallback<ThingPluginResult<AudioFileSafePath>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 监听文件导入状态
     *
     * @param eventInfo
     */
    void onFileImportStatusEvent(FileImportStatusEvent eventInfo);

    /**
     * 监听文件合并状态
     *
     * @param eventInfo
     */
    void onFileMergeStatusEvent(FileMergeStatusEvent eventInfo);

    /**
     * 操作事件限制
     *
     * @param operateEventLimitParams
     * @param successCallback
     * @param failureCallback
     */
    void operateEventLimit(@NonNull OperateEventLimitParams operateEventLimitParams, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取云同步开关状态
     *
     * @param successCallback
     * @param failureCallback
     */
    void getCloudSyncSwitchStatus(ITUNIChannelCallback<ThingPluginResult<CloudSyncSwitchStatus>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取文件导入信息
     *
     * @param successCallback
     * @param failureCallback
     */
    void getAudioImportStatus(ITUNIChannelCallback<ThingPluginResult<FileImportStatusEvent>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取文件合并状态
     *
     * @param successCallback
     * @param failureCallback
     */
    void getFileMergeStatus(ITUNIChannelCallback<ThingPluginResult<FileMergeStatusEvent>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 监听云同步开关状态
     *
     * @param eventInfo
     */
    void onCloudSyncSwitchStatusEvent(CloudSyncSwitchStatus eventInfo);

    /**
     * 开始导入
     *
     * @param successCallback
     * @param failureCallback
     */
    void startImport(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 取消导入
     *
     * @param successCallback
     * @param failureCallback
     */
    void cancelImport(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 重试导入
     *
     * @param successCallback
     * @param failureCallback
     */
    void retryImport(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 取消重试
     *
     * @param successCallback
     * @param failureCallback
     */
    void cancelRetry(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 取消合并录音文件
     *
     * @param successCallback
     * @param failureCallback
     */
    void cancelMergeRecordList(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 获取快捷入口列表
     *
     * @param successCallback
     * @param failureCallback
     */
    void getQuickEntryList(ITUNIChannelCallback<ThingPluginResult<List<QuickEntryInfo>>> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 设置快捷录音开关
     *
     * @param params
     * @param successCallback
     * @param failureCallback
     */
    void setQuickEntryEnabled(@NonNull SetQuickEntryEnabledParams params, ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

    /**
     * 推送路由信息事件
     * @param params
     */
    void onPushRouteInfoEvent(PushRouteInfoParams params);
    /**
     * 快捷入口添加事件
     *
     * @param eventInfo
     */
    void onQuickEntryAddEvent(QuickEntryAddRes eventInfo);

    /**
     * Takes no input bean, only the success and failure callbacks, the same signature shape as
     * readyToSetupNativeChannel. Any outcome of the setup is reported through those two callbacks
     * rather than a return value.
     */
    void setup(ITUNIChannelCallback<ThingPluginResult> successCallback, ITUNIChannelCallback<ThingPluginResult> failureCallback);

}
