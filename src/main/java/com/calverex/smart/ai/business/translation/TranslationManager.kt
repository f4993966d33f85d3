/*
 * TranslationManager drives text translation from request to stored record and spoken audio.
 * translate asks the server for a translation task and hands the reply to onTranslationTaskResult,
 * which branches on the task status: it fails, finishes, or polls every 2000 ms through the
 * main-thread handler until the task ends. A finished task goes to onTranslationSuccess, which
 * stores a file row and an ASR row through TranslationDbManager, reports the text to the caller,
 * then generates and downloads the TTS audio. The download stores the audio path and announces it
 * through the single shared listener. The remaining methods run TranslationDbManager calls on new
 * IO coroutines and report through IRecordCallBack.
 */
package com.calverex.smart.ai.business.translation

import android.os.Handler
import android.os.Looper
import com.calverex.smart.ai.business.translation.api.ITranslationListener
import com.calverex.smart.ai.business.translation.bean.TranslationDetail
import com.calverex.smart.ai.business.translation.bean.TranslationFile
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams
import com.calverex.smart.ai.business.translation.bean.TranslationResult
import com.calverex.smart.ai.business.translation.bean.TranslationTaskDetail
import com.calverex.smart.ai.business.translation.business.AiTranslationBusiness
import com.calverex.smart.ai.business.translation.utils.getCurrentGid
import com.calverex.smart.ai.business.translation.utils.ttsFileCacheDir
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.constant.TranslationErrorCode
import com.calverex.smart.earphone.enhance.common.util.AmplitudeProcessUtil
import com.calverex.smart.file.download.client.DownloadUtil
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object TranslationManager {
    private val TAG = "AIBUDS_TRANSLATION_TranslationManager"
    /**
     * One business instance serves every translation, polling and TTS request made by this object.
     */
    val translationBusiness = AiTranslationBusiness()
    /**
     * Only one listener is held, and it is notified only when a TTS download succeeds.
     */
    var listener: ITranslationListener? = null
    /**
     * Bound to the main looper and used only to delay polling, so each polling request is started
     * from the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * This replaces any earlier listener instead of adding to a list, and passing null stops TTS
     * completion events.
     */
    fun addListener(listener: ITranslationListener?) {
        TranslationManager.listener = listener
    }

    /**
     * The removal runs on a new IO coroutine, so the callback is invoked on that background thread
     * with the DB result.
     */
    fun batchRemoveFiles(fileIds: List<Long>, callback: IRecordCallBack<Boolean>) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = TranslationDbManager.batchRemoveFiles(fileIds)
            callback.onSuccess(result)
        }
    }

    /**
     * This suspends only while the TTS URL is generated. The download then runs through
     * DownloadUtil's listener. Success reaches the shared listener, not the callback, which only
     * ever gets onError here. Exceptions thrown by generateTTSFileSuspend reach the caller.
     */
    suspend fun downloadTtsAsync(
        fileId: Long,
        recordId: String,
        asrId: Long,
        ttsText: String,
        targetLang: String,
        callback: IRecordCallBack<TranslationResult>
    ) {
        val ttsUrl = generateTTSFileSuspend(ttsText, targetLang)
        L.d(TAG, "downloadTtsAsync: $ttsUrl")
        // generateTTSFileSuspend passes an empty server string through unchanged, so it is caught
        // here and reported as TTS_URL_EMPTY.
        if (ttsUrl.isEmpty()) {
            L.e(TAG, "tts url is empty, recordId=$recordId")
            callback.onError(
                TranslationErrorCode.TTS_URL_EMPTY.codeStr(),
                "download fail"
            )
            return
        }
        // The current millisecond is added to the name so repeated downloads for the same record
        // do not collide, giving for example tts_<recordId>_<millis>.mp3 inside that record's
        // cache directory.
        DownloadUtil.get().download(
            url = ttsUrl,
            toPath = ttsFileCacheDir(recordId)?.absolutePath,
            fileName = "tts_${recordId}_${System.currentTimeMillis()}.mp3",
            downloadListener = object : DownloadUtil.OnDownloadListener {
                override fun onDownloadFailed(e: Exception?) {
                    L.e(TAG, "tts file download failed, url=$ttsUrl, error=${e?.message}")
                    callback.onError(
                        RecordErrorCode.NETWORK.codeStr(),
                        "download fail"
                    )
                }

                override fun onDownloadSuccess(file: File?) {
                    L.i(TAG, "tts file download success: $ttsUrl")
                    CoroutineScope(Dispatchers.IO).launch {
                        // The row is picked by the ASR id, narrowed to Int. A null file stores an
                        // empty path and sends the same empty path to the listener.
                        TranslationDbManager.updateTtsFileByRecordId(asrId.toInt(), file?.absolutePath ?: "")
                        listener?.onTextTranslateTtsCompleteEvent(fileId, file?.absolutePath ?: "")
                    }
                }

                override fun onDownloading(progress: Int) {}
            }
        )
    }


    /**
     * This turns the callback API into a suspend call. It resumes with the server's URL string and
     * throws on request failure or a null result, so callers must catch exceptions and check for
     * an empty string.
     */
    suspend fun generateTTSFileSuspend(text: String, language: String): String {
        return suspendCancellableCoroutine { continuation ->
            translationBusiness.generateTTSFile(
                text,
                language,
                "",
                "",
                "",
                object : Business.ResultListener<String> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        bizResult: String?,
                        apiName: String?
                    ) {
                        L.e(TAG, "generateTTSFile failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}")
                        continuation.resumeWithException(
                            Exception(bizResponse?.errorMsg ?: "Generate TTS file failed")
                        )
                    }
                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        bizResult: String?,
                        apiName: String?
                    ) {
                        if (bizResult != null) {
                            continuation.resume(bizResult)
                        } else {
                            continuation.resumeWithException(Exception("TTS result is empty"))
                        }
                    }
                }
            )
        }
    }

    /**
     * This loads one record and, if its amplitudes sit in a file, reads them in. It reduces them
     * with AmplitudeProcessUtil to amplitudeMaxCount for display and writes the reduced text back
     * over that file. Later calls therefore start from the reduced data. A missing record reports
     * "-1".
     */
    fun getTranslationDetail(fileId: Long, amplitudeMaxCount: Int, callback: IRecordCallBack<TranslationFile>) {
        CoroutineScope(Dispatchers.IO).launch {
            val translationFile = TranslationDbManager.getTranslationDetails(fileId)
            if (translationFile == null) {
                L.e(TAG, "getTranslationDetail: file not found, fileId=$fileId")
                callback.onError("-1", "Translation file not found")
                return@launch
            }

            // Amplitudes may be stored in a file referenced by a "file://" path
            var asrFilePath: String? = null
            if (translationFile.amplitudes?.startsWith("file://") == true) {
                asrFilePath = translationFile.amplitudes!!.split("://")[1]
                val content = File(asrFilePath).readText()
                translationFile.amplitudes = content
            }

            val processedAmplitude = AmplitudeProcessUtil.processAmplitudeForDisplay(
                translationFile.amplitudes, amplitudeMaxCount
            )
            translationFile.amplitudes = processedAmplitude

            // Writing back happens only when the amplitudes came from a file and processing
            // returned a non-null value. Inline amplitudes are changed only in the returned
            // object.
            if (translationFile.amplitudes != null && asrFilePath != null) {
                File(asrFilePath).writeText(translationFile.amplitudes!!)
            }

            callback.onSuccess(translationFile)
        }
    }

    /**
     * The query runs on a new IO coroutine, and the list goes to the callback on that thread, with
     * no error branch here.
     */
    fun getTranslationFiles(
        params: TranslationFilesParams,
        callback: IRecordCallBack<List<TranslationFile>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = TranslationDbManager.getTranslationFiles(params)
            callback.onSuccess(result)
        }
    }

    /**
     * This stores a file row, then an ASR row linked to it. It reports the text result before
     * starting TTS, so one callback can get onSuccess and later onError if the TTS step fails.
     */
    fun onTranslationSuccess(
        srcText: String,
        dstText: String,
        originLang: String,
        targetLang: String,
        callback: IRecordCallBack<TranslationResult>
    ) {
        L.i(TAG, "onTranslationSuccess: originLang=$originLang, targetLang=$targetLang")
        CoroutineScope(Dispatchers.IO).launch {
            val gid = getCurrentGid()
            val fileId = TranslationDbManager.addTranslationFile(
                gid,
                srcText,
                dstText,
                originLang,
                targetLang
            )
            // insertFileSuccess holds the pair's first element, the same value passed to
            // addTranslationAsr as an Int and to downloadTtsAsync as the file id. uuid becomes the
            // record id that names the TTS cache directory and file.
            val insertFileSuccess = fileId.first
            val uuid = fileId.second
            val asrId = TranslationDbManager.addTranslationAsr(
                fileId.first.toInt(),
                uuid,
                srcText,
                dstText
            ).first

            callback.onSuccess(
                TranslationResult(
                    originLang = originLang,
                    targetLang = targetLang,
                    results = arrayListOf(
                        TranslationDetail(
                            origin = srcText,
                            target = dstText
                        )
                    )
                )
            )
            // This catches failures thrown while generating the TTS URL. Download failures arrive
            // later through the download listener instead.
            try {
                downloadTtsAsync(insertFileSuccess, uuid, asrId, dstText, targetLang, callback)
            } catch (e: Exception) {
                L.e(TAG, "tts generation failed: ${e.message}", e)
                callback.onError(
                    TranslationErrorCode.COMMON.codeStr(),
                    "download fail"
                )
            }
        }
    }

    /**
     * Each call schedules exactly one status request. Continuing to poll means scheduling another
     * call from the response, so no loop or thread is held while waiting.
     */
    fun onTranslationTaskPolling(
        taskId: String,
        originText: String,
        originLang: String,
        targetLang: String,
        callback: IRecordCallBack<TranslationResult>
    ) {
        // Poll the task result again after a delay
        handler.postDelayed({
            translationBusiness.pollingTranslationResult(
                taskId,
                object : Business.ResultListener<TranslationTaskDetail> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        result: TranslationTaskDetail?,
                        apiName: String?
                    ) {
                        L.e(TAG, "polling translation result failed, code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}")
                        // The server's code and message are passed as they are and may be null.
                        callback.onError(
                            bizResponse?.errorCode,
                            bizResponse?.errorMsg
                        )
                    }

                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        bizResult: TranslationTaskDetail?,
                        apiName: String?
                    ) {
                        if (bizResult != null) {
                            // Status 2 means the task is finished and status 0 means it failed. Any
                            // other status schedules another poll, so polling goes on until status
                            // 2 or 0, a null result, or a request failure.
                            if (bizResult.taskStatus == 2 || bizResult.taskStatus == 0) {
                                // The status is checked again in onTranslationTaskResult, which
                                // reports failure for 0 and stores the result for 2.
                                onTranslationTaskResult(originText, originLang, targetLang, bizResult, callback)
                            } else {
                                onTranslationTaskPolling(taskId, originText, originLang, targetLang, callback)
                            }
                        } else {
                            L.e(TAG, "pollingTranslationResult: bizResult is null, taskId=$taskId")
                            callback.onError("-1", "bizResult cannot be null")
                        }
                    }
                }
            )
        }, 2000)
    }

    /**
     * This handles both the first reply from translate and each finished poll. A null result or
     * status 0 becomes an error, and status 2 is stored and spoken. Any other status starts
     * polling, which needs a non-empty taskId.
     */
    fun onTranslationTaskResult(
        originText: String,
        originLang: String,
        targetLang: String,
        translateResult: TranslationTaskDetail?,
        callback: IRecordCallBack<TranslationResult>
    ) {
        if (translateResult == null) {
            L.e(TAG, "onTranslationTaskResult: translateResult is null")
            callback.onError(TranslationErrorCode.COMMON.codeStr(), "translateResult cannot be null")
            return
        }
        translateResult.apply {
            if (taskStatus == 0) {
                L.e(TAG, "translation failed, taskStatus=0")
                callback.onError(
                    TranslationErrorCode.COMMON.codeStr(),
                    "translate failed"
                )
            } else if (taskStatus == 2) {
                L.i(TAG, "translation task done immediately, taskId=${this.taskId}")
                // A null translation becomes an empty string, which is still stored and sent for
                // TTS generation.
                onTranslationSuccess(originText, this.translation ?: "", originLang, targetLang, callback)
            } else {
                if (this.taskId.isNullOrEmpty()) {
                    L.e(TAG, "onTranslationTaskResult: taskId is null or empty")
                    callback.onError(TranslationErrorCode.COMMON.codeStr(), "taskId cannot be null or empty")
                    return
                }
                // The early return above guarantees the non-null assertion here holds.
                onTranslationTaskPolling(this.taskId!!, originText, originLang, targetLang, callback)
            }
        }
    }

    /**
     * Success resumes with whatever the server returned, including null, which
     * onTranslationTaskResult turns into an error. A request failure throws, using the server
     * message when there is one.
     */
    suspend fun performTranslate(
        originText: String,
        originLang: String,
        targetLang: String
    ): TranslationTaskDetail? {
        return suspendCancellableCoroutine { continuation ->
            translationBusiness.performTranslate(
                originText,
                originLang,
                targetLang,
                object : Business.ResultListener<TranslationTaskDetail> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        bizResult: TranslationTaskDetail?,
                        apiName: String?
                    ) {
                        continuation.resumeWithException(
                            Exception(bizResponse?.errorMsg ?: "Translation failed")
                        )
                    }
                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        bizResult: TranslationTaskDetail?,
                        apiName: String?
                    ) {
                        continuation.resume(bizResult)
                    }
                }
            )
        }
    }

    /**
     * TranslationDbManager returns -1 to mean failure. Any other value is the note's id, which is
     * linked back to the translation file before being returned as a string.
     */
    fun sendToNote(fileId: Long, callback: IRecordCallBack<String>) {
        L.i(TAG, "sendToNote: fileId=$fileId")
        CoroutineScope(Dispatchers.IO).launch {
            val noteFileId = TranslationDbManager.sendToNote(fileId)
            if (noteFileId == -1L) {
                L.e(TAG, "sendToNote failed, fileId=$fileId, noteFileId=$noteFileId")
                callback.onError("-1", "Send to note failed")
            } else {
                TranslationDbManager.updateTranslationFile(fileId, noteFileId)
                callback.onSuccess(noteFileId.toString())
            }
        }
    }

    /**
     * This is the entry point for a translation. The whole chain of request, polling, storage and
     * TTS hangs off this one callback, which may be invoked from the IO coroutine or from the
     * business layer's response callbacks.
     */
    fun translate(
        originText: String,
        originLang: String,
        targetLang: String,
        callback: IRecordCallBack<TranslationResult>
    ) {
        L.i(TAG, "translate: originLang=$originLang, targetLang=$targetLang")
        // performTranslate failures are caught here, logged and reported to the callback.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val translateResult = performTranslate(originText, originLang, targetLang)
                onTranslationTaskResult(originText, originLang, targetLang, translateResult, callback)
            } catch (e: Exception) {
                L.e(TAG, "translate failed: ${e.message}", e)
                e.printStackTrace()
                callback.onError(
                    TranslationErrorCode.COMMON.codeStr(),
                    e.message ?: "translate failed"
                )
            }
        }
    }
}
