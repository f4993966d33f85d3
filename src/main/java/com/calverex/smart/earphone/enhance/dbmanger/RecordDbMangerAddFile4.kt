/*
 * Creates an empty file in the earphone directory for a recording, then inserts a matching record
 * row while holding the manager's mutex, and passes the DAO's returned Long to the callback. The
 * file is always created, and param.amplitudes is always pointed at it, whether or not amplitude
 * data was supplied. The param's asrState is packed into an AttributeBitmap, and the bitmap's
 * value becomes the row's extAttribute.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.currentGid
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import kotlinx.coroutines.sync.withLock
import java.io.File

internal class RecordDbMangerAddFile4(val param: FileCreateParam,
                                      val manger: RecordDbManger,
                                      private val callback: IRecordCallBack<Long>) {
    suspend operator fun invoke() {
        // A missing directory ends the call silently, and neither callback method runs.
        val earPhoneDir = mkEarphoneDir() ?: return
        val targetFile = File(
            earPhoneDir,
            param.deviceUniqueId + "_" + param.recordId + "_" + System.currentTimeMillis()
        )
        // The boolean result is not checked. An IOException thrown here propagates out, because
        // only SQLiteException is caught below.
        targetFile.createNewFile()
        // Any raw amplitudes the caller supplied are overwritten here by the path of the new,
        // empty file.
        param.amplitudes = "file://" + targetFile.absolutePath
        manger.mutex.withLock {
            val recordFile = RecordFile()
            // The bitmap starts from 0L, and asrState is the only attribute set on it in this
            // method.
            val bitmap = AttributeBitmap(0L)
            L.i("AIBUDS_RECORD_RecordDbManger", "recordTime:${param.recordTime}")
            recordFile.deviceUniqueId = param.deviceUniqueId
            recordFile.name = param.name
            recordFile.recordTime = param.recordTime
            recordFile.duration = param.duration
            recordFile.recordType = param.recordType
            recordFile.audioFormat = param.audioFormat
            recordFile.deviceId = param.deviceId
            recordFile.source = param.source
            param.fileName?.let {
                recordFile.filePath = it
            }
            param.amplitudes?.let {
                recordFile.amplitudes = it
            }


            /**
             * 录音状态
             */
            recordFile.status = param.status

            /**
             * 传输类型
             */
            recordFile.transferType = param.transferType
            /**是否请求翻译*/
            recordFile.needTranslate = param.needTranslate
            /**源语言*/
            recordFile.originalLanguage = param.originalLanguage
            /**目标语言*/
            recordFile.targetLanguage = param.targetLanguage
            recordFile.recordId = param.recordId
            recordFile.agentId = param.agentId
            recordFile.transfer = param.transfer
            recordFile.source = param.source

            // asrState must be non-null, or the !! throws inside the lock. withLock still releases
            // the mutex as the exception leaves.
            bitmap.asrState = param.asrState!!
            recordFile.extAttribute = bitmap.value


            recordFile.visit = 0
            recordFile.gid = currentGid.toString()
            recordFile.cloudTranscription = false
            try {
                val uid = EarphoneUtils.getUserId()
                if (uid != null) {
                    recordFile.uid = uid
                    L.i("AIBUDS_RECORD_RecordDbManger", "addFile uid$uid")
                }
                L.i("AIBUDS_RECORD_RecordDbManger", "addFile $recordFile")
                // The value returned by the DAO insert is handed unchanged to onSuccess as the
                // callback's Long result.
                val addRecordFile = manger.currentUidDao.addRecordFile(recordFile)
                L.i("AIBUDS_RECORD_RecordDbManger", "addFile success")
                callback.onSuccess(addRecordFile)
            } catch (e: SQLiteException) {
                L.e("AIBUDS_RECORD_RecordDbManger", "addFile $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }
}
