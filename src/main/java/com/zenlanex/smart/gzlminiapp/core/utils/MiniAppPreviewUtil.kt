package com.zenlanex.smart.gzlminiapp.core.utils

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager

/**
 * The info of preview and developer versions of mini apps (kept apart from released versions), by
 * app, channel and version type, so a preview can be reopened from its downloaded package.
 */
object MiniAppPreviewUtil {
    private const val KEY_PREFIX = "gzl_preview_info_"

    private fun key(miniAppId: String?, channelId: String?, versionType: Int) =
        KEY_PREFIX + miniAppId + "_" + (channelId ?: "") + "_" + versionType

    fun saveMiniAppInfo(info: MiniAppInfo?) {
        info ?: return
        val versionType = GZLMiniAppUtil.getMiniAppVersionType(info)
        GZLMMKVManager.set(key(info.miniProgramId, info.channelId, versionType), JSON.toJSONString(info))
    }

    fun getMiniAppInfo(miniAppId: String?, channelId: String?, versionType: Int): MiniAppInfo? {
        val json = GZLMMKVManager.getString(key(miniAppId, channelId, versionType))
        if (json.isNullOrEmpty()) return null
        return runCatching { JSON.parseObject(json, MiniAppInfo::class.java) }.getOrNull()
    }

    /** Forgets the preview infos of the app of that version type, whatever their channel. */
    fun cleanPreviewMiniAppByInfo(miniAppId: String?, versionType: Int) {
        val prefix = KEY_PREFIX + miniAppId + "_"
        val suffix = "_$versionType"
        GZLMMKVManager.allKeys?.filter { it.startsWith(prefix) && it.endsWith(suffix) }?.forEach { GZLMMKVManager.remove(it) }
    }

    /** Forgets every preview info kept. */
    fun clearAll() {
        GZLMMKVManager.allKeys?.filter { it.startsWith(KEY_PREFIX) }?.forEach { GZLMMKVManager.remove(it) }
    }
}
