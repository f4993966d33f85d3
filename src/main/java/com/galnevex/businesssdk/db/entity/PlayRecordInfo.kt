/*
 * Room entity for one play_record row. The database assigns _id, while callers fill in the track
 * and album details, play counters and upload_state as mutable fields. The companion constants
 * name values for upload_state and play_type.
 */
package com.galnevex.businesssdk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "play_record")
class PlayRecordInfo {

    /**
     * Left at 0, the id is generated by SQLite when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0

    @ColumnInfo(name = "track_id")
    var trackId: String? = null

    @ColumnInfo(name = "album_id")
    var albumId: String? = null

    @ColumnInfo(name = "title")
    var title: String? = null

    @ColumnInfo(name = "artist")
    var artist: String? = null

    @ColumnInfo(name = "album_title")
    var albumTitle: String? = null

    @ColumnInfo(name = "track_url")
    var trackUrl: String? = null

    @ColumnInfo(name = "cover_url")
    var coverUrl: String? = null

    @ColumnInfo(name = "duration")
    var duration: Long = 0

    @ColumnInfo(name = "play_type")
    var playType: Int = 0

    @ColumnInfo(name = "start_at")
    var startAt: Long = 0

    /**
     * Defaults to 0, the value the DAO range query selects as not yet uploaded.
     */
    @ColumnInfo(name = "upload_state")
    var uploadState: Int = 0

    @ColumnInfo(name = "play_seconds")
    var playSeconds: Long = 0

    @ColumnInfo(name = "play_time_total")
    var playTimeTotal: Long = 0

    @ColumnInfo(name = "file_size")
    var fileSize: Long = 0

    companion object {
        /**
         * 上传状态：未上传
         */
        const val UPLOAD_STATE_FALSE: Int = 0

        /**
         * 播放类型：在线
         */
        const val PLAY_TYPE_ONLINE: Int = 0

        /**
         * 播放类型：离线
         */
        const val PLAY_TYPE_OFFLINE: Int = 1
    }
}
