package com.valvodex.model.control.mimi

/**
 *
 * 打开米米箱异常弹窗事件
 *
 */
data class OpenMimiExceptionEvent(val model: String, val sn: String, val errorCode: Int)
