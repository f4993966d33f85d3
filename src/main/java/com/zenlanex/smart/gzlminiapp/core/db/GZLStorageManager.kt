/*
 * Keeps the container's state in GZLMMKVManager under fixed or composed keys. Mini app infos are
 * saved as JSON twice: a latest entry per type, id and channel, and a versioned entry that adds
 * the version. Reads return null for data that is missing or cannot be parsed, never throwing.
 */
package com.zenlanex.smart.gzlminiapp.core.db

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType

/**
 * The container's saved state, kept as JSON in the global key-value store: the info of each
 * downloaded mini app (latest and by version), the container's i18n texts, the framework info,
 * sign verification and the per-app debug switches.
 */
object GZLStorageManager {
    /**
     * E.g. type MINIAPP, id "m1", channel "c" gives "gzl_miniapp_info_MiniApp_m1_c"; with version
     * "1.0.0" the versioned key is that plus "_v_1.0.0".
     */
    private const val KEY_MINI_APP_INFO = "gzl_miniapp_info_"
    private const val KEY_CONTAINER_I18N = "gzl_container_i18n"
    private const val KEY_CONTAINER_DELETED_VERSION = "gzl_container_deleted_version"
    private const val KEY_SIGN_VERIFY = "gzl_sign_verify_status"
    const val KEY_FRAMEWORK_INFO = "gzl_framework_info"

    /**
     * One instance for the process, handed out by getConfigCacheManager.
     */
    private val configCacheManager = ConfigCacheManager()

    private fun infoKey(type: ResourceDownloadType, miniAppId: String?, channelId: String?): String =
        KEY_MINI_APP_INFO + type.dirName + "_" + miniAppId + "_" + (channelId ?: "")

    private fun versionKey(type: ResourceDownloadType, miniAppId: String?, channelId: String?, version: String?): String =
        infoKey(type, miniAppId, channelId) + "_v_" + (version ?: "")

    /**
     * Missing, empty or unparseable data all give null.
     */
    private fun read(key: String): MiniAppInfo? {
        val json = GZLMMKVManager.getString(key)
        if (json.isNullOrEmpty()) return null
        return runCatching { JSON.parseObject(json, MiniAppInfo::class.java) }.getOrNull()
    }

    /**
     * Always reads the MINIAPP type.
     */
    @JvmStatic
    fun getLocalMiniAppInfo(miniAppId: String?, channelId: String?): MiniAppInfo? =
        read(infoKey(ResourceDownloadType.MINIAPP, miniAppId, channelId))

    /** The latest saved info of the app, whatever channel it was saved under. */
    @JvmStatic
    fun getMiniAppInfoWithoutVersion(type: ResourceDownloadType, miniAppId: String?): MiniAppInfo? {
        // Scans all keys for this type and id under any channel, skipping versioned keys. It takes
        // the first match in the order the store lists its keys.
        val prefix = KEY_MINI_APP_INFO + type.dirName + "_" + miniAppId + "_"
        val key = GZLMMKVManager.allKeys?.firstOrNull { it.startsWith(prefix) && !it.contains("_v_") } ?: return null
        return read(key)
    }

    /**
     * An empty or null version reads the latest entry instead of a versioned one.
     */
    @JvmStatic
    fun getMiniAppInfoByVersion(type: ResourceDownloadType, miniAppId: String?, channelId: String?, version: String?): MiniAppInfo? =
        if (version.isNullOrEmpty()) read(infoKey(type, miniAppId, channelId)) else read(versionKey(type, miniAppId, channelId, version))

    @JvmStatic
    fun saveMiniAppInfo(miniAppInfo: MiniAppInfo?) = saveMiniAppInfo(ResourceDownloadType.MINIAPP, miniAppInfo)

    @JvmStatic
    fun saveMiniAppInfo(type: ResourceDownloadType, miniAppInfo: MiniAppInfo?) {
        miniAppInfo ?: return
        // Overwrites the latest entry for this id and channel; versioned entries are not touched.
        GZLMMKVManager.set(infoKey(type, miniAppInfo.miniProgramId, miniAppInfo.channelId), JSON.toJSONString(miniAppInfo))
    }

    @JvmStatic
    fun saveMiniAppInfoByVersion(type: ResourceDownloadType, miniAppInfo: MiniAppInfo?) {
        miniAppInfo ?: return
        GZLMMKVManager.set(
            versionKey(type, miniAppInfo.miniProgramId, miniAppInfo.channelId, miniAppInfo.versionCode),
            JSON.toJSONString(miniAppInfo)
        )
    }

    @JvmStatic
    fun removeMiniAppInfo(miniAppInfo: MiniAppInfo?) {
        miniAppInfo ?: return
        // Removes only the latest MINIAPP entry; versioned entries and FUNCTIONAL entries stay.
        GZLMMKVManager.remove(infoKey(ResourceDownloadType.MINIAPP, miniAppInfo.miniProgramId, miniAppInfo.channelId))
    }

    /** Forgets every saved mini app info. */
    @JvmStatic
    fun clearAllMiniAppData() {
        // The prefix covers both types and the versioned entries.
        GZLMMKVManager.allKeys?.filter { it.startsWith(KEY_MINI_APP_INFO) }?.forEach { GZLMMKVManager.remove(it) }
    }

    @JvmStatic
    fun clearLocalFrameworkInfo() = GZLMMKVManager.remove(KEY_FRAMEWORK_INFO)

    @JvmStatic
    fun getContainerI18n(): String? = GZLMMKVManager.getString(KEY_CONTAINER_I18N)

    /**
     * Null is stored as "", so getContainerI18n later returns "" rather than null.
     */
    @JvmStatic
    fun setContainerI18n(value: String?) = GZLMMKVManager.set(KEY_CONTAINER_I18N, value ?: "")

    @JvmStatic
    fun getContainerDeletedVersion(): String? = GZLMMKVManager.getString(KEY_CONTAINER_DELETED_VERSION)

    @JvmStatic
    fun setContainerDeletedVersion(version: String?) = GZLMMKVManager.set(KEY_CONTAINER_DELETED_VERSION, version ?: "")

    /**
     * Stored as a long; reads 0 when it was never set.
     */
    @JvmStatic
    fun getSignVerifyStatus(): Int = GZLMMKVManager.getLong(KEY_SIGN_VERIFY, 0L).toInt()

    @JvmStatic
    fun setSignVerifyStatus(value: Int) = GZLMMKVManager.set(KEY_SIGN_VERIFY, value.toLong())

    @JvmStatic
    fun getConfigCacheManager(): ConfigCacheManager = configCacheManager

    /** Debug switches: the console of every mini app, and vConsole per mini app. */
    class ConfigCacheManager {
        fun getJSConsoleEnable(): Boolean = GZLMMKVManager.getBoolean("gzl_js_console_enable", false)

        fun setJSConsoleEnable(enable: Boolean) = GZLMMKVManager.set("gzl_js_console_enable", enable)

        /**
         * Keyed per app id; a null id uses the key "gzl_vconsole_null".
         */
        fun isVConsoleDebugOn(miniAppId: String?): Boolean = GZLMMKVManager.getBoolean("gzl_vconsole_$miniAppId", false)

        fun setVConsoleDebugOn(miniAppId: String?, on: Boolean) = GZLMMKVManager.set("gzl_vconsole_$miniAppId", on)
    }
}
