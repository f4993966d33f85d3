/*
 * Declares the cloud sync contract for recordings that a MicroService implementation must fill in.
 * It covers listing, deleting and fetching details of cloud records, mapping cloud beans onto
 * local RecordFile entities, rebuilding a record's local data and uploading records. Remote
 * operations hand back Flows, while the three mapping methods are plain synchronous conversions.
 */
package com.calverex.smart.ai.audio.sync

import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.audio.sync.bean.RecordDetailDataCloud
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.service.MicroService
import kotlinx.coroutines.flow.Flow
import java.util.ArrayList

/**
 * @description: 畅录数据云同步服务
 */
abstract class RecordDataSyncService : MicroService() {

    /**
     * 云端全量录音文件接口
     */
    abstract fun getCloudRecordList(uid: String, ownerId: String? = null, deviceId: String? = null, recordType: List<Int>? = null, startTime: Long? = null, endTime: Long? = null, syncStatus: Int? = null): Flow<Pair<ArrayList<CloudRecordFile>, Boolean>>

    /**
     * 云端全量录音文件接口批量删除接口
     */
    abstract fun deleteCloudRecords(recordIdList: List<String>): Flow<Boolean>

    /**
     * @description 同步云侧数据 - 用recordId查询 Detail详情
     */
    abstract fun syncRecordDetailFromCloud(recordId: String): Flow<RecordDetailDataCloud?>

    /**
     * 将RecordDetailDataCloud转换为本地RecordFile
     */
    abstract fun createRecordFileFromCloudDetail(detailData: RecordDetailDataCloud, existingRecord: RecordFile): RecordFile

    /**
     * 将CloudRecordFile转换为本地RecordFile
     */
    abstract fun convertCloudRecordToLocal(cloudRecord: CloudRecordFile): RecordFile

    /**
     * 根据CloudRecordFile更新本地RecordFile的相关字段
     */
    abstract fun updateLocalRecordWithCloudData(localRecord: RecordFile, cloudRecord: CloudRecordFile): RecordFile

    /**
     * 根据fileId对该Record相关Data数据进行同步
     */
    abstract fun buildAndSaveRecordDataByFileId(recordFile: RecordFile): Flow<Boolean>

    /**
     * Unlike the other remote operations this is a suspend call, not a Flow. Callers must be
     * inside a coroutine and get one Boolean back.
     */
    abstract suspend fun uploadRecordsToCloud(records: List<RecordFile>): Boolean
}
