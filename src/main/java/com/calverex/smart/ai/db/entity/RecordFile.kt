/*
 * Stores one recording as a Room row: plain nullable columns hold its metadata, while the Long
 * extAttribute packs state bits that are read through one AttributeBitmap kept on the instance.
 * Every state accessor goes through ensuredAttr, which reloads that bitmap from the current
 * extAttribute before reading. Changes Room or callers make to extAttribute after construction are
 * therefore seen. Some accessors return a bitmap field as is, and others decode a common state and
 * map it to a status code. The properties at the end only delegate to the get-functions.
 */
package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.ai.db.utils.AttributeBitmap

@Keep
@Entity(
    tableName = "record_file"
)
/**
 * Being a data class, equals, hashCode and copy use only the constructor properties, so the
 * ignored bitmap below is not compared, and a copy builds its own bitmap from the copied
 * extAttribute.
 */
data class RecordFile(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "fileId")
    var fileId: Long? = null,
    @ColumnInfo(name = "uid")
    var uid: String? = null,
    @ColumnInfo(name = "directoryId")
    var directoryId: Long? = null,
    @ColumnInfo(name = "deviceUniqueId")
    var deviceUniqueId: String? = null,
    @ColumnInfo(name = "name")
    var name: String? = null,
    @ColumnInfo(name = "recordTime")
    var recordTime: Long? = null,
    @ColumnInfo(name = "duration")
    var duration: Long? = null,
    @ColumnInfo(name = "recordType")
    var recordType: Int? = null,
    @ColumnInfo(name = "audioFormat")
    var audioFormat: Int? = null,
    @ColumnInfo(name = "deviceId")
    var deviceId: String? = null,
    // 录音来源
    @ColumnInfo(name = "source")
    var source: Int? = null,
    // 录音文件路径
    @ColumnInfo(name = "filePath")
    var filePath: String? = null,
    // wav文件路径
    @ColumnInfo(name = "wavFilePath")
    var wavFilePath: String? = null,
    // 音频波形数据
    @ColumnInfo(name = "amplitudes")
    var amplitudes: String? = null,
    // RecordFile的状态
    @ColumnInfo(name = "status")
    var status: Int? = null,
    // 是否查看过
    @ColumnInfo(name = "visit")
    var visit: Int? = null,
    // 是否删除
    @ColumnInfo(name = "remove")
    var remove: Boolean? = null,
    @ColumnInfo(name = "storageKey")
    var storageKey: String? = null,
    // 转写状态
    @ColumnInfo(name = "transfer")
    @Deprecated("Replace by extAttribute")
    var transfer: Int? = 0,
    @ColumnInfo(name = "createAt")
    var createAt: Long? = null,
    @ColumnInfo(name = "updateAt")
    var updateAt: Long? = null,
    @ColumnInfo(name = "removeAt")
    var removeAt: Long? = null,
    // 转写类型
    @ColumnInfo(name = "transferType")
    var transferType: Int? = 0,
    @ColumnInfo(name = "needTranslate")
    var needTranslate: Int? = 0,
    @ColumnInfo(name = "originalLanguage")
    var originalLanguage: String? = null,
    @ColumnInfo(name = "targetLanguage")
    var targetLanguage: String? = null,
    @ColumnInfo(name = "recordId")
    var recordId: String? = null,
    @ColumnInfo(name = "agentId")
    var agentId: String? = null,
    @ColumnInfo(name = "gid")
    var gid: String? = null,
    @ColumnInfo(name = "cloudTranscription")
    var cloudTranscription: Boolean = false,
    // 摘要状态
    @ColumnInfo(name = "summary")
    @Deprecated("Replace by extAttribute")
    var summary: Int? = 1,
    // 翻译状态
    @ColumnInfo(name = "translateState")
    @Deprecated("Replace by extAttribute")
    var translateState: Int? = 1,
    @ColumnInfo(name = "translateFileId")
    var translateFileId: Long? = null,
    @ColumnInfo(name = "tags_json")
    var tagsJson: String? = null,

    /**
     * State bits, read through AttributeBitmap
     */
    @ColumnInfo(name = "extAttribute")
    var extAttribute: Long = 0L,
) {
    // @Ignore keeps Room from mapping this as a column. It is built once from the constructor's
    // extAttribute, so its bits can be stale until ensuredAttr reloads them.
    @Ignore
    private val attributeBitmap: AttributeBitmap = AttributeBitmap(extAttribute)

    // Every read calls setValue with the current extAttribute and uses the AttributeBitmap it
    // returns. Reading attributeBitmap directly could miss later assignments to extAttribute.
    private val ensuredAttr: AttributeBitmap
        get() = attributeBitmap.setValue(extAttribute)

    // isFromCloud picks the direction: download states map to 15, 20 or -20, and upload states map
    // to 5, 10 or -10. Any other decoded state gives 0. For example, a local recording whose
    // upload state decodes to DEAL_FAILED returns -10.
    fun getCloudSyncStatus(): Int {
        return ensuredAttr.run {
            if (isFromCloud) {
                when (decodeCommonState(audioDownSyncState)) {
                    AttributeBitmap.CommonState.DEALING -> 15
                    AttributeBitmap.CommonState.DEAL_SUCCEED -> 20
                    AttributeBitmap.CommonState.DEAL_FAILED -> -20
                    else -> 0
                }
            } else {
                when (decodeCommonState(audioUpSyncState)) {
                    AttributeBitmap.CommonState.DEALING -> 5
                    AttributeBitmap.CommonState.DEAL_SUCCEED -> 10
                    AttributeBitmap.CommonState.DEAL_FAILED -> -10
                    else -> 0
                }
            }
        }
    }

    fun getNoteOfflineConvertState(): Int {
        return ensuredAttr.noteOfflineConvertState
    }

    fun getShareStateByAttr(): Int {
        return ensuredAttr.shareState
    }

    fun getSummaryImageStateByAttr(): Int {
        return ensuredAttr.summaryImageState
    }

    // The raw summary bits are decoded to a CommonState first, then turned into a status code by
    // TaskStatusDef.parseCommonState, unlike the getters above that return bitmap fields
    // unchanged.
    fun getSummaryStateByAttr(): Int {
        return ensuredAttr.run {
            TaskStatusDef.parseCommonState(decodeCommonState(summaryState))
        }

    }

    // Returns the bitmap's asrState, while getTransferStateByAttr below returns
    // transcriptionState. The two names are crossed, so check which field a caller needs.
    fun getTranscriptionStatusByAttr(): Int {
        return ensuredAttr.asrState
    }

    fun getTransferStateByAttr(): Int {
        return ensuredAttr.transcriptionState
    }

    fun getTranslateStateByAttr(): Int {
        return ensuredAttr.run {
            TaskStatusDef.parseCommonState(decodeCommonState(translateState))
        }
    }

    // Non-cloud recordings always count as completed. Cloud ones need recDownSyncState to be true
    // and audioDownSyncState to equal DEAL_SUCCEED.value. That field is compared as a raw value
    // here rather than decoded as in getCloudSyncStatus.
    fun isCompleted(): Boolean {
        ensuredAttr.run {
            if (isFromCloud) {
                if (!recDownSyncState) return false
                if (audioDownSyncState != AttributeBitmap.CommonState.DEAL_SUCCEED.value) return false
            }
        }
        return true
    }

    fun isFromCloud(): Boolean {
        return ensuredAttr.isFromCloud
    }

    // The same states read as properties, as most callers do; the JVM names keep them apart from
    // the getters above.
    val cloudSyncStatus: Int
        @JvmName("cloudSyncStatusValue") get() = getCloudSyncStatus()
    val noteOfflineConvertState: Int
        @JvmName("noteOfflineConvertStateValue") get() = getNoteOfflineConvertState()
    val shareStateByAttr: Int
        @JvmName("shareStateByAttrValue") get() = getShareStateByAttr()
    val summaryImageStateByAttr: Int
        @JvmName("summaryImageStateByAttrValue") get() = getSummaryImageStateByAttr()
    val summaryStateByAttr: Int
        @JvmName("summaryStateByAttrValue") get() = getSummaryStateByAttr()
    val transcriptionStatusByAttr: Int
        @JvmName("transcriptionStatusByAttrValue") get() = getTranscriptionStatusByAttr()
    val transferStateByAttr: Int
        @JvmName("transferStateByAttrValue") get() = getTransferStateByAttr()
    val translateStateByAttr: Int
        @JvmName("translateStateByAttrValue") get() = getTranslateStateByAttr()
    // Kotlin would give this property the JVM getter isFromCloud(), which is the same signature as
    // the function above. The JvmName annotation avoids that clash.
    val isFromCloud: Boolean
        @JvmName("isFromCloudValue") get() = isFromCloud()
}
