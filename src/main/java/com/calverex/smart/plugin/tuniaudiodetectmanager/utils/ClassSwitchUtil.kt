/*
 * Converts data objects between the plugin's bean types and the earphone-enhance service types, in
 * both directions, so that each side receives its own classes. Most methods build the target
 * object directly, field by field, and some fill in defaults for nulls or for values the source
 * does not have. The generic convert method instead copies fields by reflection. It keeps one list
 * of copy steps per class pair in a shared cache. convertRecordParamsV2 relies on convertTtsConfig
 * and convertAudio3AConfig, and transformFileStatusData relies on transformFileDigest.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.utils

import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.calverex.smart.earphone.enhance.api.bean.Audio3AConfig
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput
import com.calverex.smart.earphone.enhance.api.bean.TTSOutputChannel
import com.calverex.smart.earphone.enhance.api.bean.def.RecordOperateDef
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus
import com.calverex.smart.earphone.enhance.api.bean.ttt.OperateAudioFileSafePathParams
import com.calverex.smart.earphone.enhance.api.bean.ttt.PhoneBatteryInfo
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordQualityInfo
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.BatteryChangeStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.BusinessTypeEnum
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.CloudSyncSwitchStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.DeviceOfflineFileStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.EarPhoneBTConnectedStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileDigest
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListRemoveParams
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatusEnum
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusParams
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.GetRecordTransferProcessStatusResponse
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OfflineFilesResponse
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.ProcessRecordTransferResultParams
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.QualityChangeStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransfer3AConfig
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferRealTimeRecognizeStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTask
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordTransferTaskResponse
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordUpdateItem
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.StartAudioRecordingConfig
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TransferParams
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.TtsConfig

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ClassSwitchUtil {
    /**
     * Cache shared by every convert call. The key is "originClassName->resultClassName" and the
     * value is the list of field-copy steps for that pair, so reflection over the declared fields
     * runs once per pair.
     */
    @JvmField
    val fieldCopyCache = ConcurrentHashMap<String, List<(Any, Any) -> Unit>>()

    /**
     * Builds a transcription request from a process-result request. The record transfer id becomes
     * the numeric fileId, and the remaining fields are passed through unchanged.
     */
    @JvmStatic
    fun convertTranscribeParam(input: ProcessRecordTransferResultParams) : TranscribeParam {
        return TranscribeParam(
            fileId = input.recordTransferId.toLong(),
            template = input.template,
            taskType = input.taskType,
            language = input.language,
            transLang = input.transLang,
            summaryLang = input.summaryLang,
            enableSpeaker = input.enableSpeaker
        )
    }

    /**
     * Overload for a plain transfer request. This source has no task type, translation language,
     * summary language or speaker flag, so those are sent as null, null, null and false.
     */
    @JvmStatic
    fun convertTranscribeParam(input: TransferParams) : TranscribeParam {
        return TranscribeParam(
            fileId = input.fileId.toLong(),
            template = input.template,
            taskType = null,
            language = input.language,
            transLang = null,
            summaryLang = null,
            enableSpeaker = false
        )
    }

    /**
     * Produces one copy lambda for each declared field of originClass that has a declared field in
     * resultClass with the same name and exactly the same type. Inherited fields are not part of
     * declaredFields, so they are never copied.
     */
    private fun buildFieldCopyTasks(
        originClass: Class<*>,
        resultClass: Class<*>
    ) : List<(Any, Any) -> Unit> {
        val originFields = originClass.declaredFields
        // Indexes the target's fields by name so that each source field finds its match without a
        // nested loop.
        val resultFieldMap = resultClass.declaredFields
            .associateBy { it.name }

        val tasks = ArrayList<(Any, Any) -> Unit>()

        for (originField in originFields) {
            // A source field with no field of the same name in the target is skipped.
            val resultField = resultFieldMap[originField.name] ?: continue

            // Types must match exactly. For example, an Int field and a Long field with the same
            // name are not copied, and neither is a field with a primitive type on one side and a
            // boxed type on the other.
            if (originField.type != resultField.type) continue

            // Access is opened once, here, so that private fields can be read and written each
            // time the cached lambdas run later.
            originField.isAccessible = true
            resultField.isAccessible = true

            // copies the field value of the same name and type from origin to result
            tasks.add { origin, result ->
                resultField.set(result, originField.get(origin))
            }
        }
        // May be empty when the two classes share no compatible field, and convert then changes
        // nothing.
        return tasks
    }

    /**
     * Copies matching fields from origin into the existing result object in place. Fields of
     * result with no match keep their current values.
     */
    @JvmStatic
    fun convert(origin: Any, result: Any) {
        val originClass = origin.javaClass
        val resultClass = result.javaClass

        // The key uses the runtime classes, so a subclass instance gets its own cache entry,
        // separate from the entry for its parent class.
        val cacheKey = "${originClass.name}->${resultClass.name}"
        // The lock around getOrPut makes the list for a class pair get built only once when
        // several threads convert the same pair at the same time.
        val tasks = synchronized(fieldCopyCache) {
            fieldCopyCache.getOrPut(cacheKey) {
                buildFieldCopyTasks(originClass, resultClass)
            }
        }

        tasks.forEach {
            // Each field is copied under its own try, so one failing copy is logged and the
            // remaining fields are still copied.
            try {
                it(origin, result)
            } catch (e:Exception) {
                L.e("TUniAudioDetectManager","Exception $e")
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null for a null config. ansLevel is narrowed with toInt because the target takes an
     * Int.
     */
    @JvmStatic
    fun convertAudio3AConfig(input: RecordTransfer3AConfig?) : Audio3AConfig? {
        if (input == null) return null

        return Audio3AConfig(
            ansEnable = input.ansEnable,
            ansLevel = input.ansLevel.toInt(),
            agcEnable = input.agcEnable,
            aecEnable = input.aecEnable
        )
    }


    /**
     * Copies the battery display flag and value into the plugin bean, whose field is spelled
     * BatteryValue.
     */
    @JvmStatic
    fun convertBatteryChangeStatus(input: PhoneBatteryInfo) : BatteryChangeStatus {
        return BatteryChangeStatus().also {
            it.needShow = input.needShow
            it.BatteryValue = input.batteryValue
        }
    }

    /**
     * Maps the cloud sync switch state to the plugin bean.
     */
    @JvmStatic
    fun convertCloudSyncSwitchStatus(input: CloudSyncSwitchParam) : CloudSyncSwitchStatus {
        return CloudSyncSwitchStatus().also {
            // A null syncType becomes 0.
            it.syncType = input.syncType?.toInt() ?: 0
            it.enabled = input.enabled
            it.modifyTime = input.modifyTime
        }
    }

    /**
     * Copies the device id and the connection state.
     */
    @JvmStatic
    fun convertEarPhoneBTConnectedStatus(input: BTConnectedStatus) : EarPhoneBTConnectedStatus {
        return EarPhoneBTConnectedStatus().also {
            it.devId = input.devId
            it.connectedStatus = input.connectedStatus
        }
    }

    /**
     * Reduces a sync status to one plugin status code, plus an error code and a business type.
     */
    @JvmStatic
    fun convertFileListUpdateStatus(input: TttSyncStatusInfo) : FileListUpdateStatus {
        val result = FileListUpdateStatus()
        // Stays 0 unless the sync state is ERROR and that state carries an error code.
        var errCode = 0

        val enumStatus : FileListUpdateStatusEnum = when (input.uploadStatusInfo.syncStatus) {
            // FINISH and IDLE both count as success, since there is nothing left to sync.
            SyncStatus.FINISH, SyncStatus.IDLE -> {
                FileListUpdateStatusEnum.SYNC_SUCCESS
            }
            // ERROR with a null errorCode still reports SYNC_FAILED, but with errorCode 0.
            SyncStatus.ERROR -> {
                if (input.uploadStatusInfo.errorCode != null) {
                    errCode = input.uploadStatusInfo.errorCode!!
                }
                FileListUpdateStatusEnum.SYNC_FAILED
            }
            else -> {
                FileListUpdateStatusEnum.SYNC_ING
            }
        }
        result.status = enumStatus.value

        // Looks up the cloud sync switch service at run time. The first element of the pair that
        // getSwitchState returns is the switch parameter.
        val switchParam = (MicroContext.findServiceByInterface(AbsCloudSyncSwitchService::class.java.name) as AbsCloudSyncSwitchService?)
            ?.getSwitchState()?.first
        // A missing service, a missing state or a disabled switch all override the status with
        // SYNC_UN_ABLE. For example, an ERROR with code 5 while the switch is off gives status
        // SYNC_UN_ABLE with errorCode 5.
        if (switchParam == null || !switchParam.enabled) {
            result.status = FileListUpdateStatusEnum.SYNC_UN_ABLE.value
        }

        result.errorCode = errCode
        // The business type is always the default value.
        result.syncBusinessType = BusinessTypeEnum.BUSINESS_TYPE_DEFAULT.value

        return result
    }

    /**
     * Converts the plugin's safe-path request into the service type of the same simple name,
     * keeping the get-path flag and the audio path.
     */
    @JvmStatic
    fun convertOperateAudioFileSafePathParams(input: com.calverex.smart.plugin.tuniaudiodetectmanager.bean.OperateAudioFileSafePathParams) : OperateAudioFileSafePathParams{
        return OperateAudioFileSafePathParams(input.isGetPath, input.audioPath)
    }

    /**
     * Turns each record update into a RecordUpdateItem. The same operate value, converted by
     * RecordOperateDef.convertToTTT, is stamped on every item. An empty input list gives an empty
     * updateList.
     */
    @JvmStatic
    fun convertPartUpdateRecordList(operate: String, recordUpdateInfos: List<RecordUpdateInfo>): PartUpdateRecordList {
        val partUpdateRecordList = PartUpdateRecordList()
        val updateList = ArrayList<RecordUpdateItem>()

        // === 原参数取值 ===
        for (updateInfo in recordUpdateInfos) {
            // The destructuring is positional: the names take the values of component1 through
            // component11 of RecordUpdateInfo in declaration order. Reordering that class's
            // constructor properties would silently swap values here.
            val (
                recordId,
                name,
                cloudSyncStatus,
                transferStatus,
                summaryStatus,
                translateStatus,
                noteFileConvertState,
                transcriptionStatus,
                summaryImageStatus,
                summaryImageUrl,
                tags
            ) = updateInfo

            // === 目标参数转换===
            val item = RecordUpdateItem().apply {
                this.name = name
                this.recordId = recordId
                this.cloudSyncStatus = cloudSyncStatus
                this.transferStatus = transferStatus
                this.summaryStatus = summaryStatus
                this.translateStatus = translateStatus
                this.operateStatus = RecordOperateDef.convertToTTT(operate)
                this.noteFileConvertState = noteFileConvertState
                this.transcriptionStatus = transcriptionStatus
                this.summaryImageStatus = summaryImageStatus
                this.summaryImageUrl = summaryImageUrl
                this.tags = tags
            }
            updateList.add(item)
        }

        // The list is attached even when it is empty, so updateList is always non-null after this
        // method returns.
        partUpdateRecordList.updateList = updateList
        return partUpdateRecordList
    }


    /**
     * Copies the quality display flag and the SNR value.
     */
    @JvmStatic
    fun convertQualityChangeStatus(input: RecordQualityInfo): QualityChangeStatus {
        return QualityChangeStatus().also {
            it.needShow = input.needShow
            it.snrValue = input.snrValue
        }
    }

    /**
     * Builds recording parameters. updateParams becomes needStreamCallback, and the TTS, audio
     * source and 3A settings are normalised on the way.
     */
    @JvmStatic
    fun convertRecordParamsV2(updateParams: Boolean, input: StartAudioRecordingConfig) : RecordParamsV2 {
        // Converts the single TTS config. The result is null when the input has none.
        val ttsConfig = convertTtsConfig(input.ttsConfig)
        val ttsConfigList = ArrayList<TTSConfig>()

        // The source list is taken from audioSourceList when that is non-null, even if it is
        // empty. Otherwise it holds the single audioSource value.
        val audioSourceList = ArrayList<Int>()

        input.audioSourceList?.let {
            audioSourceList.addAll(it)
        } ?: let {
            audioSourceList.add(input.audioSource)
        }

        // A non-empty ttsConfigList takes precedence, and entries that convert to null are
        // dropped. Only when the list is null or empty is the single converted config added.
        if (!input.ttsConfigList.isNullOrEmpty()){
            input.ttsConfigList.forEach{
                convertTtsConfig(it)?.let{
                    ttsConfigList.add(it)
                }
            }
        }else if (ttsConfig != null){
            ttsConfigList.add(ttsConfig)
        }

        // Prefers the explicit audioSource and otherwise falls back to the first entry of the list
        // built above.
        val audioSource = input.audioSource ?: audioSourceList.get(0)

        // The ttsConfig argument is the single converted config if there is one, else the first
        // entry of ttsConfigList, else null. For example, no single config plus a list of two
        // gives the first converted entry. A null startLivingStatus is sent as 0.
        return RecordParamsV2(
                    needStreamCallback = updateParams,
                    audioSource = audioSource,
                    audioSourceList =  audioSourceList,
                    recordType = input.recordType,
                    f2fChannel = input.f2fChannel,
                    needAsr = input.needAsr,
                    needTranslate = input.needTranslate,
                    needTts = input.needTts,
                    needAmplitude = input.needAmplitude,
                    originalLanguage = input.originalLanguage,
                    targetLanguage = input.targetLanguage,
                    agentId = input.agentId,
                    ttsEncode = input.ttsEncode,
                    recordTransfer3Aconfig = convertAudio3AConfig(input.recordTransfer3Aconfig),
                    ttsConfig = ttsConfig ?: if (ttsConfigList.isNotEmpty()) ttsConfigList.get(0) else null,
                    ttsConfigList = ttsConfigList,
                    businessType = input.businessType,
                    needAutoRecognize = input.needAutoRecognize,
                    startLivingStatus = (input.startLivingStatus ?: 0).toInt()
                )
    }

    /**
     * Copies every field of a real-time recognition event, including offsets, channel, error
     * details and translation, one to one.
     */
    @JvmStatic
    fun convertRecordTransferRealTimeRecognizeStatus(realTimeTransferStatus: RealTimeTransferStatus) : RecordTransferRealTimeRecognizeStatus {
        return RecordTransferRealTimeRecognizeStatus().also {
            it.asrId = realTimeTransferStatus.asrId
            it.status = realTimeTransferStatus.status
            it.recordId = realTimeTransferStatus.recordId
            it.beginOffset = realTimeTransferStatus.beginOffset
            it.endOffset = realTimeTransferStatus.endOffset
            it.channel = realTimeTransferStatus.channel
            it.errorCode = realTimeTransferStatus.errorCode
            it.errorMessage = realTimeTransferStatus.errorMessage
            it.phase = realTimeTransferStatus.phase
            it.requestId = realTimeTransferStatus.requestId
            it.text = realTimeTransferStatus.text
            it.deviceId = realTimeTransferStatus.deviceId
            it.translateStatus = realTimeTransferStatus.translateStatus
            it.translateText = realTimeTransferStatus.translateText
        }
    }

    /**
     * Creates one RemoveParam per file id, each carrying the same isDeleteAll flag. A null fileIds
     * list gives an empty result, and a null id inside the list throws a NullPointerException.
     */
    @JvmStatic
    fun convertRemoveParam(input: FileListRemoveParams) : List<RemoveParam> {
        return ArrayList<RemoveParam>().also { list ->
            input.fileIds?.forEach {
                list.add(RemoveParam(it!!, input.isDeleteAll))
            }
        }
    }

    /**
     * Passes task type, device id and file ids through unchanged.
     */
    @JvmStatic
    fun convertTaskStatusParam(input: GetRecordTransferProcessStatusParams) : TaskStatusParam {
        return TaskStatusParam(
            taskType = input.taskType,
            deviceId = input.deviceId,
            fileIds = input.fileIds
        )
    }

    /**
     * Copies the success and failure results for transcription, summary and translation.
     */
    @JvmStatic
    fun convertTaskStatusResponse(input: TaskStatusResponse) : GetRecordTransferProcessStatusResponse {
        return GetRecordTransferProcessStatusResponse().also {
            it.success = input.success
            it.fail = input.fail
            it.summarySuccess = input.summarySuccess
            it.summaryFail = input.summaryFail
            it.translateSuccess = input.translateSuccess
            it.translateFail = input.translateFail
        }
    }

    /**
     * Queries the record service for the device's current recording status and wraps it in a task
     * response.
     */
    @JvmStatic
    fun getRecordStatusInfo(recordService: AbsRecordService, deviceId: String): RecordTransferTaskResponse {
        val statusInfo: RecordStatusBean? = recordService.getRecordStatus(deviceId)
        val taskResponse = RecordTransferTaskResponse().also {
            // Without a status the response is returned with task set to null, which means no
            // recording task for this device.
            if (statusInfo != null){
                val task = RecordTransferTask().also {
                    it.state = statusInfo.status
                    it.userRecordDuration = statusInfo.duration
                    // Nullable fields of the status get defaults: 0 for type, transferType,
                    // audioSource and businessType, and false for the translate and TTS flags.
                    it.recordType = statusInfo.type ?: 0
                    it.transferType = statusInfo.transferType ?: 0
                    it.needTranslate = statusInfo.needTranslate ?: false
                    it.needTts = statusInfo.needTts ?: false
                    it.originalLanguage = statusInfo.originalLanguage
                    it.targetLanguage = statusInfo.targetLanguage
                    it.currentRealTimeAsrId = statusInfo.currentRealTimeAsrId
                    it.recordId = statusInfo.recordId
                    it.devId = statusInfo.devId
                    it.audioSource = statusInfo.audioSource ?: 0
                    it.businessType = statusInfo.businessType ?: 0
                }
                it.task = task
            }else {
                it.task = null
            }
        }
        return taskResponse
    }

    /**
     * Converts the service's file digest to the plugin's FileDigest, copying id, name, type,
     * progress, timestamp and duration.
     */
    private fun transformFileDigest(old : com.calverex.smart.earphone.enhance.api.bean.FileDigest): FileDigest {
        val fileDigest = FileDigest()
        return fileDigest.also {
            it.fileId = old.fileId
            it.fileName = old.fileName
            it.fileType = old.fileType
            it.progress = old.progress
            it.timeStamp = old.timeStamp
            it.fileDuring = old.fileDuring
        }
    }


    /**
     * Converts the offline file transfer status, meaning the scalar fields, the current file and
     * the four file lists, into plugin beans.
     */
    @JvmStatic
    fun transformFileStatusData(deviceOfflineFileStatus : com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus): DeviceOfflineFileStatus {
        val retData = DeviceOfflineFileStatus().also {
            it.errorCode = deviceOfflineFileStatus.errorCode
            it.status = deviceOfflineFileStatus.status
            it.sessionId = deviceOfflineFileStatus.sessionId
            // The response object is built first so that the file lists below can be assigned to
            // it afterwards.
            it.response = OfflineFilesResponse().also { response ->
                response.channel = deviceOfflineFileStatus.response.channel
                response.apConnectState = deviceOfflineFileStatus.response.apConnectState
                response.remainingDownloadTime = deviceOfflineFileStatus.response.remainingDownloadTime
                response.downloadedFileProgress = deviceOfflineFileStatus.response.downloadedFileProgress
                response.deviceId = deviceOfflineFileStatus.response.deviceId
                response.speed = deviceOfflineFileStatus.response.speed
                response.total = deviceOfflineFileStatus.response.total
                response.size = deviceOfflineFileStatus.response.size
                //将旧数据转换为目标数据结构
                response.curFile = transformFileDigest(deviceOfflineFileStatus.response.curFile)
            }
        }

        // Each of the four lists (waiting, transform, succeeded, failed) is rebuilt in the same
        // order as the source list, one converted digest per entry.
        val file_waiting : MutableList<FileDigest> = mutableListOf()
        deviceOfflineFileStatus.response.files_waiting.forEach { oldFileDigest ->
            file_waiting.add(transformFileDigest(oldFileDigest))
        }
        retData.response.files_waiting = file_waiting

        val files_transform : MutableList<FileDigest> = mutableListOf()
        deviceOfflineFileStatus.response.files_transform.forEach { oldFileDigest ->
            files_transform.add(transformFileDigest(oldFileDigest))
        }
        retData.response.files_transform = files_transform

        val files_successed : MutableList<FileDigest> = mutableListOf()
        deviceOfflineFileStatus.response.files_successed.forEach { oldFileDigest ->
            files_successed.add(transformFileDigest(oldFileDigest))
        }
        retData.response.files_successed = files_successed

        val files_failed : MutableList<FileDigest> = mutableListOf()
        deviceOfflineFileStatus.response.files_failed.forEach { oldFileDigest ->
            files_failed.add(transformFileDigest(oldFileDigest))
        }
        retData.response.files_failed = files_failed

        return retData
    }

    /**
     * Returns null for null input. The output, encode and channel values are narrowed to Int and
     * mapped to their enums through each enum's convert.
     */
    fun convertTtsConfig(input: TtsConfig?): TTSConfig? {
        return input?.let {
            TTSConfig(
                devId = it.devId,
                ttsOutput = TTSOutput.convert(it.ttsOutput.toInt()),
                ttsEncode = TTSEncode.convert(it.ttsEncode.toInt()),
                ttsOutputChannel = TTSOutputChannel.convert(it.ttsOutputChannel.toInt()),
            )
        }
    }
}
