package com.valvodex.model.event

/**
 * 文件下载状态更新
 * @property state 单个下载项状态
 * @property curActivityName 当前所在activity
 */
data class FileDownloadLocalEvent(
    var state: Int,
    var downloadId: Long,
    var curActivityName: String
)
