package com.zenlanex.smart.gzlminiapp.core.i18n

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import java.io.File

/**
 * The language texts of device panels: one file per panel mini app and product, kept with the
 * product's i18n time (timestamp) it was downloaded at; and the texts of the panel being opened.
 */
object GZLPanelI18n {
    enum class UpdateStatus {
        NO_NEED,
        NEED_DOWNLOAD,
        NEED_UPDATE
    }

    @Volatile
    private var langData: JSONObject? = null

    private fun timeKey(miniAppId: String?, productId: String?) = "gzl_panel_i18n_time_${miniAppId}_$productId"

    @JvmStatic
    fun getI18nFile(miniAppId: String?, productId: String?, timestamp: Long): String =
        GZLSandboxMiniApp.getInstance().getI18nDir(ResourceDownloadType.MINIAPP, miniAppId ?: "") + File.separator +
            "panel_" + productId + ".json"

    /** Whether the panel's texts must be downloaded (none saved) or updated (an older time). */
    @JvmStatic
    fun needUpdateI18n(miniAppId: String?, productId: String?, timestamp: Long, userId: String?): UpdateStatus {
        if (!File(getI18nFile(miniAppId, productId, timestamp)).exists()) return UpdateStatus.NEED_DOWNLOAD
        val saved = GZLMMKVManager.getLong(timeKey(miniAppId, productId), -1L)
        return if (saved < timestamp) UpdateStatus.NEED_UPDATE else UpdateStatus.NO_NEED
    }

    /** Saves the texts (JSON) with the product's time; returns the texts, or null if they can't be saved. */
    @JvmStatic
    fun saveLangFile(miniAppId: String?, productId: String?, timestamp: Long, content: String?, extraId: String?, langKey: String?): Any? {
        if (content.isNullOrEmpty() || runCatching { JSON.parseObject(content) }.getOrNull() == null) return null
        return try {
            val file = File(getI18nFile(miniAppId, productId, timestamp))
            file.parentFile?.mkdirs()
            file.writeText(content)
            GZLMMKVManager.set(timeKey(miniAppId, productId), timestamp)
            setLangData(content, miniAppId, extraId)
            content
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun saveLangFile(
        miniAppId: String?, productId: String?, timestamp: Long, content: String?, extraId: String?,
        callback: IGZLResultCallback2<String>?
    ) {
        val saved = saveLangFile(miniAppId, productId, timestamp, content, extraId, null as String?) as String?
        if (saved == null) callback?.onFail("save panel language failed") else callback?.onSuccess(saved)
    }

    @JvmStatic
    fun getLangData(): JSONObject? = langData

    @JvmStatic
    fun setLangData(data: Any?, miniAppId: String?, extraId: String?) {
        langData = when (data) {
            null -> null
            is JSONObject -> data
            is String -> runCatching { JSON.parseObject(data) }.getOrNull()
            else -> runCatching { JSON.parseObject(JSON.toJSONString(data)) }.getOrNull()
        }
    }
}
