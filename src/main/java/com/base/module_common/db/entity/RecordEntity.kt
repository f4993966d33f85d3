/*
 * Room row for one recording file. It holds the file's path and name, duration and size, owning
 * account, and upload state and progress. It also keeps the remote id and url from the server and
 * the OSS multipart session that RecordDao saves and clears.
 */
package com.base.module_common.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.base.baseus.model.UserLoginData
import com.base.module_common.db.constant.UploadState

/**
 * The account and createTime defaults are worked out each time an entity is built in code, from
 * the current login (an empty string when none) and from the clock.
 */
@Entity(tableName = "record")
data class RecordEntity(

    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val account: String = UserLoginData.getLoginInfo()?.accountInfo?.account ?: "",

    val filePath: String,

    val fileName: String,

    // 时长（毫秒）
    val duration: Long = 0,

    // 文件大小
    val fileSize: Long = 0,

    // 创建时间
    val createTime: Long = System.currentTimeMillis(),

    // 上传状态
    val uploadState: Int = UploadState.NOT_UPLOAD,

    // 上传进度
    val uploadProgress: Int = 0,

    // 上传后返回的远程文件id
    var remoteId: String? = null,

    // 上传后返回的远程url
    val remoteUrl: String? = null,

    // 显示名称
    val displayName: String? = null,

    // 绑定的会话  用于绑定我跟联系人的会话id
    val conversationId: String? = "",

    // 录音是否已查看
    val viewed: Boolean = false,

    //转化类型
    val transcriptType: String = "offline",

    // 录音文件的更新call_id
    val updateName: String = "",

    // OSS 分片上传会话
    val ossUploadId: String? = null,

    val ossObjectKey: String? = null,

    val uploadedPartNumbers: String? = null,

    val uploadedPartEtags: String? = null

)
