package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.currentGid

internal class RecordDbMangerAddFileSync2(val param: FileCreateParam, val manger: RecordDbManger) {
    suspend operator fun invoke(): RecordFile {
        if (!param.amplitudes.isNullOrEmpty()) {
            param.amplitudes = "file://${param.amplitudes}"
        }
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
        // visit is not set here, so the row keeps RecordFile's default for it.
        recordFile.transfer = param.transfer

        recordFile.gid = currentGid.toString()
        recordFile.cloudTranscription = false
        try {
            val uid = EarphoneUtils.getUserId()
            if (uid != null) {
                recordFile.uid = uid
                L.i("AIBUDS_RECORD_RecordDbManger", "addFile uid$uid")
            }
            L.i("AIBUDS_RECORD_RecordDbManger", "addFile $recordFile")
            // This call runs without the mutex, so it is not serialised against inserts that do
            // hold the lock.
            val addRecordFile = manger.currentUidDao.addRecordFile(recordFile)
            L.i("AIBUDS_RECORD_RecordDbManger", "addFile success")
            // The DAO's returned value is copied onto the returned object, so the caller reads it
            // through fileId.
            recordFile.fileId = addRecordFile
        } catch (e: SQLiteException) {
            // The exception is swallowed, and the object is still returned with fileId left at its
            // default.
            L.e("AIBUDS_RECORD_RecordDbManger", "addFile $e", e)
        }

        return recordFile
    }
}
