package com.valvodex.model.control.mimi

/**
 *
 * 异常弹窗按钮点击事件
 */
data class MimiExceptionDialogClickEvent(
    var model: String,
    var sn: String,
    var btnEvent: Int
)
