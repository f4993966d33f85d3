/*
 * Defines the Room row stored in table record_asr, keyed to a file, device, record and request.
 * Each row holds begin and end times, a channel, text, asr and translate strings, a status, a
 * business type and a text-to-speech file path. Every property is nullable with a default, so a
 * row can be built with only some values set.
 */
package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id starts null so that on insert Room lets SQLite assign the next autoincrement key. The
 * property ttsFilePth is stored in the column named ttsPath, so queries must use that column name.
 */
@Keep
@Entity(tableName = "record_asr")
data class RecordAsr(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,

    @ColumnInfo(name = "fileId")
    var fileId: Int? = 0,

    @ColumnInfo(name = "deviceId")
    var deviceId: String? = null,

    @ColumnInfo(name = "recordId")
    var recordId: String? = null,

    @ColumnInfo(name = "requestId")
    var requestId: String? = null,

    @ColumnInfo(name = "beginTime")
    var beginTime: Int? = 0,

    @ColumnInfo(name = "endTime")
    var endTime: Int? = 0,

    @ColumnInfo(name = "channel")
    var channel: Int? = 0,

    @ColumnInfo(name = "text")
    var text: String? = null,

    @ColumnInfo(name = "asr")
    var asr: String? = null,

    @ColumnInfo(name = "translate")
    var translate: String? = null,

    @ColumnInfo(name = "status")
    var status: Int? = 0,

    @ColumnInfo(name = "businessType")
    var businessType: Int? = 0,

    @ColumnInfo(name = "ttsPath")
    var ttsFilePth: String? = null

) {
    override fun toString(): String {
        return "RecordAsr(id=$id, fileId=$fileId, deviceId=$deviceId, recordId=$recordId, requestId=$requestId, beginTime=$beginTime, endTime=$endTime, channel=$channel, text=$text, asr=$asr, translate=$translate, status=$status, businessType=$businessType, ttsFilePth=$ttsFilePth)"
    }
}
