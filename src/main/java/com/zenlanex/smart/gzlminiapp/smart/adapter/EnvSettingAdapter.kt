package com.zenlanex.smart.gzlminiapp.smart.adapter

import android.app.Application
import android.content.Context
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEnvSettingAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.valvodex.intelligent.BuildConfig

/**
 * The host app's settings: its Application, the language it sends to its cloud and its build's
 * debug flag. The app has no separate developer switch, so the build's flag stands for it.
 */
class EnvSettingAdapter(private val application: Application) : IEnvSettingAdapter {
    override fun getApplication(): Application = application

    override fun isAppDebug(): Boolean = BuildConfig.DEBUG

    override fun isDebugOpen(): Boolean = BuildConfig.DEBUG

    override fun getLang(context: Context): String = NetWorkHeaderParamUtils.getLanguageCode()

    /**
     * Warnings and errors are always logged; the more verbose levels only in a debug build.
     */
    override fun isLogEnabled(level: LogType): Boolean = level >= LogType.W || BuildConfig.DEBUG

    /**
     * Kept for the network adapter, which sends it with each cloud request.
     */
    override fun setContainerVersionHeader(header: String) {
        containerVersionHeader = header
    }

    /** A pad is a screen whose smallest side is at least 600dp. */
    override fun showAsNormalPad(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    companion object {
        @Volatile
        var containerVersionHeader: String? = null
    }
}
