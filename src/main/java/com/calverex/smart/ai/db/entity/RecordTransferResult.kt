/*
 * Defines the Room row in table record_transfer, which pairs a fileId with its text.
 */
package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Here fileId is Long, unlike the Int fileId in RecordAsr and RecordSummaryResult, so comparing
 * them needs an explicit conversion.
 */
@Keep
@Entity(tableName = "record_transfer")
data class RecordTransferResult(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,

    @ColumnInfo(name = "fileId")
    var fileId: Long? = 0,

    @ColumnInfo(name = "text")
    var text: String? = null

) {
    override fun toString(): String {
        return "RecordTransferResult(id=$id, fileId=$fileId, text=$text)"
    }
}
