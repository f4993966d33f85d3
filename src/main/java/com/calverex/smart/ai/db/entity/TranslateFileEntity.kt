/*
 * Maps each row of the Room table translate_file to one mutable data object holding a recording's
 * metadata, file paths, language pair, source and translated text, and record and agent
 * identifiers. Every column is nullable with a null default, so Room and callers can build an
 * empty instance and fill fields one by one. Because the properties are var and part of the
 * data-class constructor, the generated equals and hashCode cover all of them, and changing a
 * field changes the hash of an instance already stored in a hash-based collection.
 */
package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate on a nullable Long key, Room treats a null fileId on insert as unset and lets
 * SQLite assign the next rowid. The Keep annotation stops shrinking from removing or renaming the
 * class.
 */
@Keep
@Entity(tableName = "translate_file")
data class TranslateFileEntity(
    // 文件自增id
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "fileId") var fileId: Long? = null,
    @ColumnInfo(name = "noteFileId") var noteFileId: Long? = null,
    // 用户id
    @ColumnInfo(name = "uid") var uid: String? = null,
    // 目录id
    @ColumnInfo(name = "directoryId") var directoryId: Long? = null,
    // 录音设备的uuid
    @ColumnInfo(name = "deviceUniqueId") var deviceUniqueId: String? = null,
    // 文件名字
    @ColumnInfo(name = "name") var name: String? = null,
    // 录音时间
    @ColumnInfo(name = "recordTime") var recordTime: Long? = null,
    // 录音时长
    @ColumnInfo(name = "duration") var duration: Long? = null,
    // 录音的类型
    @ColumnInfo(name = "recordType") var recordType: Int? = null,
    // 录音格式
    @ColumnInfo(name = "audioFormat") var audioFormat: Int? = null,
    // 录音设备ID
    @ColumnInfo(name = "deviceId") var deviceId: String? = null,
    // 来源分类
    @ColumnInfo(name = "source") var source: Int? = null,
    // 录音文件路径
    @ColumnInfo(name = "filePath") var filePath: String? = null,
    // wav格式的录音文件路径
    @ColumnInfo(name = "wavFilePath") var wavFilePath: String? = null,
    // 幅值数据
    @ColumnInfo(name = "amplitudes") var amplitudes: String? = null,
    // 被浏览过了
    @ColumnInfo(name = "visit") var visit: Int? = null,
    // 原始语言
    @ColumnInfo(name = "originalLanguage") var originalLanguage: String? = null,
    // 目标语言
    @ColumnInfo(name = "targetLanguage") var targetLanguage: String? = null,
    // 原文信息
    @ColumnInfo(name = "originalText") var originalText: String? = null,
    // 译文信息
    @ColumnInfo(name = "targetText") var targetText: String? = null,
    // 标识录音字段
    @ColumnInfo(name = "recordId") var recordId: String? = null,
    // 标识翻译智能体
    @ColumnInfo(name = "agentId") var agentId: String? = null,
    @ColumnInfo(name = "gid") var gid: String? = null,
) {
    // Replaces the generated data-class string: it prints under the label File and leaves out
    // noteFileId, originalText and targetText, so logged output never contains the full source or
    // translated text.
    override fun toString(): String {
        return "File(fileId=$fileId, uid=$uid, directoryId=$directoryId, deviceUniqueId=$deviceUniqueId, name=$name" +
                ", recordTime=$recordTime, duration=$duration, recordType=$recordType" +
                ", audioFormat=$audioFormat, deviceId=$deviceId" +
                ", source=$source" +
                ", filePath=$filePath" +
                ", wavFilePath=$wavFilePath" +
                ", amplitudes=$amplitudes" +
                ", visit=$visit" +
                ",originalLanguage=$originalLanguage" +
                ", targetLanguage=$targetLanguage" +
                ", recordId=$recordId" +
                ", agentId=$agentId" +
                ", gid=$gid" +
                ",)"
    }

}
