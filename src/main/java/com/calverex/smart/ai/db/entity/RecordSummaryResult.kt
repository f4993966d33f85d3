/*
 * Defines the Room row in table record_summary, which holds summary text and an image URL for one
 * fileId.
 */
package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets Room assign an autoincremented key on insert.
 */
@Keep
@Entity(tableName = "record_summary")
data class RecordSummaryResult(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,

    @ColumnInfo(name = "fileId")
    var fileId: Int? = 0,

    @ColumnInfo(name = "text")
    var text: String? = null,

    @ColumnInfo(name = "summaryImageUrl")
    var summaryImageUrl: String? = null

) {
    /**
     * Prints all four columns in declaration order.
     */
    override fun toString(): String {
        return "RecordSummaryResult(id=$id, fileId=$fileId, text=$text, summaryImageUrl=$summaryImageUrl)"
    }
}
