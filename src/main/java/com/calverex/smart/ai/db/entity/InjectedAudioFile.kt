package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity for the injected_audio_file table (created in MIGRATION_8_9, displayName added in
 * MIGRATION_11_12): one imported audio file and its import status. A non-null errorCode marks a
 * failed import.
 */
@Keep
@Entity(tableName = "injected_audio_file")
data class InjectedAudioFile(
    @PrimaryKey
    @ColumnInfo(name = "key") var key: String,
    @ColumnInfo(name = "fileUri") var fileUri: String,
    @ColumnInfo(name = "filePath") var filePath: String,
    // 导入时间
    @ColumnInfo(name = "timestamp") var importTime: Long,
    @ColumnInfo(name = "fileSize") var fileSize: Long? = null,
    @ColumnInfo(name = "lastModified") var lastModified: Long? = null,
    @ColumnInfo(name = "duration") var duration: Long? = null,
    @ColumnInfo(name = "sampleRate") var sampleRate: Int? = null,
    @ColumnInfo(name = "bitrate") var bitrate: Int? = null,
    @ColumnInfo(name = "mimeType") var mimeType: String? = null,
    @ColumnInfo(name = "channels") var channels: Int? = null,
    @ColumnInfo(name = "amplitudePath") var amplitudePath: String? = null,
    @ColumnInfo(name = "importFilePath") var importFilePath: String? = null,
    @ColumnInfo(name = "errorCode") var errorCode: Int? = null,
    @ColumnInfo(name = "errorMessage") var errorMessage: String? = null,
    @ColumnInfo(name = "displayName") var displayName: String? = null,
) {
    /** The import time, as stored in the timestamp column. */
    val timestamp: Long
        get() = importTime

    companion object {
        /** The same source uri imported at the same time always gives the same key. */
        fun generateKey(fileUri: String, importTime: Long): String = "${fileUri}_$importTime"
    }
}
