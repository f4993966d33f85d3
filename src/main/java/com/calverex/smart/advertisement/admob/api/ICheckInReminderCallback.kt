package com.calverex.smart.advertisement.admob.api

/**
 * Error codes here are Strings, unlike the Int codes of the ad listeners.
 */
interface ICheckInReminderCallback {

    /**
     * 签到提醒操作完成
     * @param granted 用户是否授权了日历读写权限
     * @param hasCreated 日历事件是否已创建
     */
    fun onResult(granted: Boolean, hasCreated: Boolean)

    /**
     * 内部报错通知
     */
    fun onError(errorCode: String, errorMsg: String)
}
