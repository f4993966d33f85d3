package com.calverex.smart.earphone.enhance.api

import android.content.Context

/**
 * 与Service交互的管理类，上层通过该类与Service进行交互
 */
interface IAIRecordManager {

    /**
     * 启动 Service
     */
    fun startService(context: Context)

    /**
     * 停止 Service
     */
    fun stopService(context: Context)
}
