/*
 * Routes recording-file database work to one of two stores by business type: type 1 goes to
 * TranslationDbManager and every other value, including null, goes to RecordDbManger. Removal and
 * saving are started on a shared IO scope and return at once, so callers learn about a save only
 * through its callback. The ASR and duration updates are suspend functions that run in the
 * caller's coroutine. The translation text update runs on its own Default-dispatcher coroutine and
 * hands back its Job.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.business.translation.TranslationDbManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.bean.RecordTaskData
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 录音数据库相关操作工具类
 */
object RecordDbNotifier {

    private val TAG = "AIBUDS_RECORD_RecordDbNotifier"

    // IO 协程作用域
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * 根据文件ID从数据库中删除录音记录
     * @param fileId 文件ID
     * @param businessType 业务类型
     */
    fun removeRecordByFileId(fileId: Long, businessType: Int?) {
        // Negative ids are ignored, while zero is still passed on to the store.
        if (fileId < 0) {
            return
        }

        ioScope.launch {
            try {
                when (businessType) {
                    1 -> {
                        // 翻译模式：批量删除
                        TranslationDbManager.batchRemoveFiles(listOf(fileId))
                    }
                    else -> {
                        // 普通模式：删除录音记录
                        val recordDbManger = RecordDbManger.getInstance(MicroContext.getApplication())
                        // The remove result is discarded, so a failed delete is never reported or
                        // logged here.
                        recordDbManger.remove(fileId, object : IResultCallback {
                            override fun onError(code: String?, error: String?) {
                            }

                            override fun onSuccess() {
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                // Only exceptions thrown while dispatching the delete land here, for example one
                // from getInstance.
                L.e(TAG, "removeRecordByFileId error: fileId=$fileId", e)
            }
        }
    }

    /**
     * 保存文件数据
     * @param recordParams 录音参数
     * @param recordTaskData 录音任务数据
     * @param callback 回调
     */
    fun saveFileData(
        recordParams: RecordParamsV2?,
        recordTaskData: RecordTaskData?,
        callback: IRecordCallBack<Long>
    ) {
        // A null argument returns without calling the callback, so the caller gets neither success
        // nor error.
        if (recordTaskData == null || recordParams == null) {
            return
        }
        // Times are divided by 1000 before storing, and deviceUniqueId joins that quotient with
        // the device id, e.g. recordStartTime 12345678 and deviceId "abc" give recordTime 12345
        // and "12345_abc".
        val data = FileCreateParam(
            deviceUniqueId = "${recordTaskData.recordStartTime / 1000}_${recordTaskData.deviceId}",
            name = recordTaskData.name,
            recordTime = recordTaskData.recordStartTime / 1000,
            duration = recordTaskData.recordTime,
            recordType = recordTaskData.recordType,
            audioFormat = recordTaskData.audioFormat,
            deviceId = recordTaskData.deviceId,
            fileName = recordTaskData.opusFilePath,
            wavFileName = recordTaskData.wavFilePath,
            amplitudes = recordTaskData.amplitudes,
            status = 0,
            source = recordTaskData.source,
            transferType = recordTaskData.transferType,
            needTranslate = recordTaskData.needTranslate,
            originalLanguage = recordTaskData.originalLanguage,
            targetLanguage = recordTaskData.targetLanguage,
            recordId = recordTaskData.recordId,
            agentId = recordTaskData.agentId,
            transfer = recordTaskData.transfer,
            asrState = recordTaskData.asrState
        )

        ioScope.launch {
            // Wraps the caller's callback so the RecordDbManger path logs its outcome before
            // passing it on, on whatever thread the manager calls back.
            val innerCallback = object : IRecordCallBack<Long> {
                override fun onSuccess(result: Long) {
                    L.d(TAG, "saveFileData success")
                    callback.onSuccess(result)
                }

                // Errors are logged and passed on to the caller's callback.
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "saveFileData code:${code}, error:${error}")
                    callback.onError(code, error)
                }
            }
            when {
                // The translation path bypasses innerCallback: it reports the first element of the
                // returned pair straight to the caller and never calls onError.
                recordParams.businessType == 1 -> {
                    val fileId = TranslationDbManager.addTranslationFile(data)
                    callback.onSuccess(fileId.first)
                }
                else -> {
                    val recordDbManger = RecordDbManger.getInstance(MicroContext.getApplication())
                    recordDbManger.addFile(data, innerCallback)
                }
            }
        }
    }

    /**
     * 更新ASR状态
     * @param fileId 文件ID
     * @param asrState ASR状态
     */
    suspend fun updateAsrState(fileId: Long, asrState: Int) {
        // Failures are logged and swallowed, so the caller cannot tell whether the state was
        // written.
        withContext(Dispatchers.IO) {
            try {
                RecordDbManger.getInstance(MicroContext.getApplication())
                    .updateAsrState(fileId, asrState)
                L.d(TAG, "updateAsrState success fileId:${fileId} asrState:${asrState}")
            } catch (e: Exception) {
                L.e(TAG, "updateAsrState error: $e", e)
            }
        }
    }

    /**
     * 更新文件数据
     * @param fileId 文件ID
     * @param recordParams 录音参数
     * @param frameCount 帧数
     * @param amplitude 振幅
     */
    suspend fun updateFileData(
        fileId: Long,
        needAsr: Boolean? = false,
        recordParams: RecordParamsV2?,
        frameCount: AtomicInteger,
        amplitude: String
    ) {
        // Duration is stored as the current frame count times 20, e.g. 150 frames give 3000, read
        // once per store call so later increments are not included.
        if (recordParams == null) {
            return
        }
        // needAsr and needTranslate reach only the RecordDbManger path, and neither branch
        // switches dispatcher.
        when (recordParams.businessType) {
            1 -> {
                TranslationDbManager.updateDurationAndAmplitudes(
                    fileId,
                    frameCount.get() * 20L,
                    amplitude
                )
            }
            else -> {
                RecordDbManger.getInstance(MicroContext.getApplication())
                    .updateDurationAndAmplitudes(
                        fileId = fileId,
                        duration = frameCount.get() * 20L,
                        amplitudes = amplitude,
                        needAsr = needAsr,
                        needTranslate = recordParams.needTranslate
                    )
            }
        }
    }

    /**
     * 更新翻译文件
     * @param recordId 录音ID
     * @param recordParams 录音参数
     * @param firstAsr 第一次ASR结果
     * @param firstNlg 第一次NLG结果
     * @return Job
     */
    fun updateTranslationFile(
        recordId: String,
        recordParams: RecordParamsV2?,
        firstAsr: String?,
        firstNlg: String?
    ): Job = CoroutineScope(Dispatchers.Default).launch {
        // A null recordParams also fails this check, so the Job completes without writing
        // anything.
        if (recordParams?.businessType != 1) {
            return@launch
        }

        // The translation record is updated only if a detail row already exists for this recordId.
        val translationFileById = TranslationDbManager.getTranslationDetail(recordId)
        if (translationFileById == null) {
            return@launch
        }

        // Null ASR or NLG results are written as empty strings rather than skipped.
        TranslationDbManager.updateTranslationFile(
            originText = firstAsr ?: "",
            recordId = recordId,
            targetText = firstNlg ?: ""
        )
    }
}
