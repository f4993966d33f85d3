/*
 * Decides whether a mini-app widget, keyed by its list of page addresses, is shown. getShow checks
 * an in-memory map first, then the stored flag, defaulting to true; removeMode hides the widget
 * either for this process only or persistently.
 */
package com.zenlanex.smart.gzlminiapp.widget.util

import android.net.Uri
import com.zenlanex.smart.gzlminiapp.core.utils.MD5Utils
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

/**
 * miniapp widget 显示状态管理
 */
object GZLMiniWidgetRemoveManager {
    private const val MMKV_WIDGET_HIDDEN_KEY = "MMKV_WIDGET_REMOVE_MODE_KEY"
    private val onceShow by lazy { mutableMapOf<String, Boolean>() }

    // key 由各页面地址的 host + path 拼接后取 MD5 得到
    private fun getHiddenKey(key: List<String>): String {
        // Scheme and query are dropped, so only host plus path matter; list order matters too,
        // since entries are joined with the default comma separator.
        val hiddenKeyOrigin = key.map { Uri.parse(it).run { "${host}${path}" } }.joinToString { it }
        return "${MMKV_WIDGET_HIDDEN_KEY}_${MD5Utils.md5(hiddenKeyOrigin)}"
    }

    fun getShow(key: List<String>): Boolean = if (key.isEmpty()) {
        true
    } else {
        val hiddenKey = getHiddenKey(key)
        onceShow[hiddenKey] ?: ThingSecurityUserSharePreferenceUtil.getBoolean(hiddenKey, true)
    }

    // mode 0: 本次隐藏并清除持久化状态; mode 1: 持久化隐藏
    fun removeMode(mode: Int, key: List<String>) {
        if (key.isEmpty()) return
        when (mode) {
            0 -> {
                val hiddenKey = getHiddenKey(key)
                onceShow[hiddenKey] = false
                // Clearing the stored flag means the widget shows again once this in-memory map is
                // lost on restart.
                ThingSecurityUserSharePreferenceUtil.remove(hiddenKey)
            }

            1 -> {
                val hiddenKey = getHiddenKey(key)
                ThingSecurityUserSharePreferenceUtil.set(hiddenKey, false)
            }
        }
    }
}
