package com.valvodex.model.event

/**
 * 编辑选项
 * @property curFileType 当前所在视频/图片/管理页面
 */
data class FileOperateEvent(
    var isChooseAll: Boolean = false,
    val curFileType: Int
)
