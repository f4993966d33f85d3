/*
 * Room entity for the record_directory table, holding a directory's name, uid, color, icon and
 * creation and update times. Every column is nullable with a null default, so a row can be built
 * with only some fields set.
 */
package com.calverex.smart.ai.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "record_directory")
class Directory(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id")
    var id: Long? = null,
    @ColumnInfo(name = "name") var name: String? = null,
    @ColumnInfo(name = "uid") var uid: String? = null,
    //颜色
    @ColumnInfo(name = "color") var color: String? = null,
    @ColumnInfo(name = "icon") var icon: String? = null,//图标
    @ColumnInfo(name = "createAt") var createAt: Long? = null,
    @ColumnInfo(name = "updateAt") var updateAt: Long? = null
) {

    @Ignore
    constructor() : this(null)

    override fun toString(): String {
        return "Directory(id=$id, name=$name, uid=$uid, color=$color, icon=$icon, createAt=$createAt, updateAt=$updateAt)"
    }

    companion object {
        /**
         * Builds a fully populated Directory in one call. The caller supplies the id, instead of
         * leaving it null for Room to generate on insert.
         */
        fun createRecordDirectory(
            id: Long,
            name: String,
            uid: String,
            color: String,
            icon: String,
            createAt: Long,
            updateAt: Long
        ): Directory {
            return Directory(
                id,
                name,
                uid,
                color,
                icon,
                createAt,
                updateAt
            )
        }
    }
}
