package com.calverex.smart.earphone.enhance.dbmanger

import android.content.Context
import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class RecordDbManger private constructor(context: Context) {

    // Serializes all database writes of this manager
    private val mutex: Mutex = Mutex()

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordDbManger"

        @Volatile
        private var instance: RecordDbManger? = null

        fun getInstance(context: Context): RecordDbManger {
            // The whole check-and-create runs under the lock, so only one instance is built. The
            // context passed on the first call is the one kept; contexts passed on later calls are
            // ignored.
            synchronized(this) {
                var manger = instance
                if (manger == null) {
                    manger = RecordDbManger(context)
                    instance = manger
                }
                return manger
            }
        }
    }

    /**
     * 转译结果存储
     * @param requestId 任务Id
     * @param offset 结束时间
     * @param asr 转译结果
     * @param transfer 翻译结果
     * @param channel 通道
     * @param callback 结果回调
     */
    suspend fun updateAsrResult(
        requestId: String,
        offset:Int,
        asr: String?,
        transfer: String?,
        channel: Int?,
        callback: IResultCallback
    ) {
        withContext(Dispatchers.IO) {
            // The read-modify-write runs under the mutex, so another write from this manager can't
            // interleave between the lookup and the update.
            mutex.withLock {
                try {
                    val record = getRecordAsrByRequestId(requestId)
                        ?: return@withLock
                    // A null beginTime counts as 0. endTime moves only when offset is strictly
                    // greater than the begin time, so an offset of 0 or one at or before beginTime
                    // leaves endTime unchanged.
                    val beginTime = record.beginTime?:0
                    if (offset > beginTime) {
                        record.endTime = offset
                    }
                    record.status = 1
                    // A null or empty asr or transfer keeps the stored text instead of blanking
                    // it.
                    if (!asr.isNullOrEmpty()) {
                        record.asr = asr
                    }
                    if (!transfer.isNullOrEmpty()) {
                        record.translate = transfer
                    }
                    channel?.let {
                        record.channel = it
                    }


                    getCurrentUidDao().updateAsrResult(record)
                    callback.onSuccess()
                    L.i(TAG, "saveTransferResult success data:$record")
                } catch (e: SQLiteException) {
                    L.e(TAG, "saveTransferResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(),e.toString())
                }
            }
        }
    }

    /**
     * 更新ASR转录状态
     * @param fileId 文件ID
     * @param asrState ASR状态
     */
    suspend fun updateAsrState(fileId: Long, asrState: Int) {
        // This delegates to updateExtAttribute, which takes the non-reentrant mutex, so it must
        // not be called from inside mutex.withLock.
        updateExtAttribute(fileId) { it.setTranscriptionState(asrState) }
    }

    /**
     * 更新目录信息
     * @param param 目录信息
     * @param callback 结果回调
     */
    suspend fun updateDirectory(param: DirectoryUpdateParam,callback: IResultCallback){
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val dir = getCurrentUidDao().getDirectoryById(param.directoryId.toLong())
                dir.name = param.name
                param.color?.let { dir.color = it }
                param.icon?.let { dir.icon = it }
                dir.updateAt = EarphoneUtils.getTimeSecond()
                try {
                    L.i(TAG, "updateDirectory $dir")
                    getCurrentUidDao().updateDirectory(dir)
                    L.i(TAG, "updateDirectory Success")
                    callback.onSuccess()
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateDirectory $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(),e.toString())
                }
            }
        }
    }

    /**
     * 更新音频文件的时长并追加波形数据
     * @param fileId 文件ID
     * @param duration 音频时长
     * @param amplitudes 波形数据
     * @param needAsr 是否需要转录
     * @param needTranslate 是否需要翻译
     */
    suspend fun updateDurationAndAmplitudes(fileId: Long, duration: Long,amplitudes: String,needAsr: Boolean?,needTranslate: Boolean?) {
        withContext(Dispatchers.IO) {
            // Any failure here, including from the file append, is only printed; the caller gets
            // no signal.
            runCatching {
                mutex.withLock {
                    val recordFile = getCurrentUidDao().getRecordFileById(fileId)
                    recordFile?.let {
                        // 设置转录状态
                        val attr = AttributeBitmap(it.extAttribute)
                        // A null needAsr is treated as false, giving state 0; true gives state 2
                        // and transferType 1.
                        attr.setTranscriptionState(if(needAsr == true) 2 else 0)
                        it.extAttribute = attr.value

                        // 更新时长
                        it.duration = duration
                        it.transferType = if(needAsr == true) 1 else 0
                        it.needTranslate = if(needTranslate == true) 1 else 0

                        // 更新数据库
                        getCurrentUidDao().updateRecordFile(it)

                        if(amplitudes.isNotEmpty()){
                            it.amplitudes?.removePrefix("file://")?.let { path ->
                                appendToFile(path, amplitudes)
                            }
                        }
                    }
                }
            }.onFailure { e ->
                e.printStackTrace()
            }
        }
    }


    /**
     * 通用的ExtAttribute更新方法
     * @param fileId 文件ID
     * @param bitmapBlock 用于更新AttributeBitmap的代码块
     */
    suspend fun updateExtAttribute(
        fileId: Long,
        bitmapBlock: (AttributeBitmap) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val recordFile = getCurrentUidDao().getRecordFileById(fileId)
                    if (recordFile != null) {
                        val attr = AttributeBitmap(recordFile.extAttribute)
                        // The block runs while the mutex is held, so it must not suspend on this
                        // manager.
                        bitmapBlock(attr)
                        getCurrentUidDao().updateExtAttribute(fileId, attr.value)
                        getCurrentUidDao().setUpdateAt(fileId, System.currentTimeMillis())
                        L.i(TAG, "updateExtAttribute success fileId:$fileId $attr")
                    } else {
                        L.e(TAG, "updateExtAttribute failed: recordFile not found fileId:$fileId")
                    }
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateExtAttribute error: $e", e)
                }
            }
        }
    }

}
