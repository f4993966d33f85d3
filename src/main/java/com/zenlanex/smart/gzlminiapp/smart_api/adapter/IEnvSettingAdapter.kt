package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.app.Application
import android.content.Context

/**
 * The host app and its settings as the container sees them.
 */
interface IEnvSettingAdapter {
    fun getApplication(): Application

    fun isAppDebug(): Boolean

    /**
     * Whether the developer debug switch is on.
     */
    fun isDebugOpen(): Boolean

    fun getLang(context: Context): String

    fun isLogEnabled(level: LogType): Boolean

    fun setContainerVersionHeader(header: String)

    fun showAsNormalPad(context: Context): Boolean
}
