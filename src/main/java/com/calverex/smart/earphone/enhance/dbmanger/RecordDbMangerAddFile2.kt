package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.currentGid
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.sync.withLock

internal class RecordDbMangerAddFile2(val param: FileCreateParam,
                                      val manger: RecordDbManger,
                                      private val callback: IResultCallback) {
    suspend operator fun invoke() {
        if (!param.amplitudes.isNullOrEmpty()) {
            // If the directory cannot be made, the method returns without calling the callback, so
            // the caller gets neither onSuccess nor onError.
            val earPhoneDir = mkEarphoneDir() ?: return
            // The name joins device id, record id and the current millis, e.g. "dev1_42_<millis>",
            // so repeated calls for one record give distinct files.
            val fileName = earPhoneDir.absolutePath + "/" + param.deviceUniqueId + "_" + param.recordId + "_" + System.currentTimeMillis()
            manger.writeToFile(fileName, param.amplitudes ?: "")
            // This runs before the lock is taken, so the row built below picks up the file
            // reference in place of the raw amplitudes.
            param.amplitudes = "file://$fileName"
        }
        // The mutex belongs to the manager, so this insert is serialised with the other operations
        // that lock it.
        manger.mutex.withLock {
            val recordFile = RecordFile()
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

            // New rows start with visit 0, are tagged with the current gid, and are not marked as
            // cloud-transcribed.
            recordFile.visit = 0
            recordFile.gid = currentGid.toString()
            recordFile.cloudTranscription = false
            try {
                val uid = EarphoneUtils.getUserId()
                // With no user id, the row keeps RecordFile's default uid.
                if (uid != null) {
                    recordFile.uid = uid
                }

                L.i("AIBUDS_RECORD_RecordDbManger", "addFile $recordFile")
                manger.currentUidDao.addRecordFile(recordFile)
                callback.onSuccess()
            } catch (e: SQLiteException) {
                L.e("AIBUDS_RECORD_RecordDbManger", "addFile $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }
}
