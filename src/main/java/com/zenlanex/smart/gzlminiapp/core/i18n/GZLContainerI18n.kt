/*
 * Keeps the container's language texts in one object, both in storage and in memory. langData
 * fills itself from storage on first read, and requests go to the server through a listener that
 * writes the reply to storage and memory. Whether texts count as loaded depends on the current
 * language having an entry.
 */
package com.zenlanex.smart.gzlminiapp.core.i18n

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

/**
 * 小容器国际化文件相关管理
 */
object GZLContainerI18n {

    internal var langData: I18NData? = null
        get() {
            // If storage holds nothing that parses, the field stays null and the next read tries
            // storage again.
            if (field == null) {
                field = JSON.parseObject(GZLStorageManager.getContainerI18n(), I18NData::class.java)
            }
            return field
        }

    //已经下载完成
    fun hasLoaded(): Boolean {
        // With debug open this always reports not loaded, so updateLanguage always fetches.
        return if (GZLWrapper.isDebugOpen()) {
            false
        } else {
            val langTypeAll = GZLWrapper.getLang(GZLWrapper.getApplication())
            langData?.langContent?.get(langTypeAll) != null
        }
    }

    /**
     * 获取i18n
     */
    fun getRealContentMap(): JSONObject? {
        val langTypeAll = GZLWrapper.getLang(GZLWrapper.getApplication())
        val content = langData?.langContent?.get(langTypeAll) ?: return null
        return try {
            // A value of another type makes the cast throw, which is caught, so the caller gets
            // null rather than an error.
            content as JSONObject?
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取i18n
     */
    fun initData() {
        langData = JSON.parseObject(GZLStorageManager.getContainerI18n(), I18NData::class.java)
        // The server is asked even when a stored copy was just read, so the copy is only used
        // until the reply arrives.
        requestContainerI18n(null)
    }

    /**
     * Fetches the container's texts again when those kept are not in the current language.
     */
    fun updateLanguage() {
        if (!hasLoaded()) {
            requestContainerI18n(null)
        }
    }

    /**
     * 从服务端获取i18n
     */
    fun requestContainerI18n(listener: OnResponseListener<String>?) {
        val request = GZLAtopRequest()
        val langTypeAll = GZLWrapper.getLang(GZLWrapper.getApplication())
        // The given listener is wrapped, so the reply is saved before the caller sees it.
        request.requestMiniAppBaseLanguage(langTypeAll, null, GZLContainerI18nRequestListener(listener))
    }

    /**
     * 更新小容器国际化文件相关
     * @param langData 数据
     */
    fun updateContainerI18n(langData: I18NData) {
        // Storage is written before memory, so a later null reset of the field reloads these same
        // texts.
        GZLStorageManager.setContainerI18n(JSON.toJSONString(langData))
        this.langData = langData
    }
}
