/*
 * Default forwards from the environment settings interface to the envSettingAdapter in
 * MiniAppConfig.config, resolved on each call so nothing is held here; each method hands its
 * arguments over unchanged and returns the adapter's answer.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import android.app.Application
import android.content.Context
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEnvSettingAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * Forwards the host's app and settings. Nothing is logged here: the logger itself asks
 * isLogEnabled.
 */
interface EnvSettingWrapper : IEnvSettingAdapter {
    /**
     * The return type is a non-null Application, so the host adapter has to supply one.
     */
    override fun getApplication(): Application = MiniAppConfig.config.envSettingAdapter.getApplication()

    override fun isAppDebug(): Boolean = MiniAppConfig.config.envSettingAdapter.isAppDebug()

    override fun isDebugOpen(): Boolean = MiniAppConfig.config.envSettingAdapter.isDebugOpen()

    override fun getLang(context: Context): String = MiniAppConfig.config.envSettingAdapter.getLang(context)

    override fun isLogEnabled(level: LogType): Boolean = MiniAppConfig.config.envSettingAdapter.isLogEnabled(level)

    /**
     * The header text is handed to the adapter as given; nothing is stored on this side.
     */
    override fun setContainerVersionHeader(header: String) {
        MiniAppConfig.config.envSettingAdapter.setContainerVersionHeader(header)
    }

    override fun showAsNormalPad(context: Context): Boolean =
        MiniAppConfig.config.envSettingAdapter.showAsNormalPad(context)
}
