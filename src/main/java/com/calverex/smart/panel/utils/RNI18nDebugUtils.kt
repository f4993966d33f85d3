/*
 * Rewrites a JSON string of UI messages so each marked text carries a JSON descriptor with the
 * device's pid, a UI id and a language id. The public entry parses the input, resolves the UI id
 * once from the product bean, then walks the object tree recursively, rewriting string values and
 * recursing into nested objects. Separately, isI18NDebug reports whether the language debug
 * service is in debug mode.
 */
package com.calverex.smart.panel.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.dynamic.string.api.AbsLanguageDebugStatusService
import com.calverex.smart.interior.api.IThingDevicePlugin

/**
 * i18n debug utils
 */
object RNI18nDebugUtils {

    /**
     * i18n translate process for ui message
     * @param i18nData the i18n data of the ui message
     * @param pid the pid of the device
     */
    fun i18nProcess(i18nData: String?, pid: String?): String? {

        // The UI id is resolved once here and passed down to every nested level, so the product
        // lookup runs once per call.
        var uiid = fetchUiid(pid)
        return if (i18nData != null) {
            val jsonData = JSON.parseObject(i18nData)
            // Malformed JSON is not caught here, so a parse error reaches the caller.
            return i18nProcess(jsonData, pid, uiid).toJSONString()
        } else
            null
    }

    private fun i18nProcess(
        i18nData: JSONObject?,
        pid: String?,
        uiid: String?
    ): JSONObject {
        // Null or empty input yields a new empty object, never null.
        if (i18nData == null || i18nData.isEmpty()) {
            return JSONObject()
        }

        val translateJson = JSONObject()
        // Only String and JSONObject values are copied; arrays, numbers, booleans and null values
        // are left out of the result.
        for ((key, value) in i18nData) {
            if (value is String) {
                val processValue = process(value, pid, uiid)
                translateJson[key] = processValue
            } else if (value is JSONObject) {
                translateJson[key] = i18nProcess(value, pid, uiid)
            }
        }
        return translateJson
    }

    /**
     * The UI id is the text before the first underscore of the product's UI name, e.g. "abc_def"
     * gives "abc"; a name without an underscore is returned whole.
     */
    private fun fetchUiid(pid: String?): String? {

        if (!pid.isNullOrEmpty()) {
            val plugin = PluginManager.service(
                IThingDevicePlugin::class.java
            )
            val productBean = plugin?.thingDeviceDataInstance?.getProductBean(pid)
            val uiInfo = productBean?.uiInfo
            val uiName = uiInfo?.ui
            if (uiName != null) {
                val uiElements = uiName.split("_")
                return uiElements[0]
            }
        }
        return null
    }

    /**
     * Example: "Hello|||title||_" gives type "title" and prefix "Hello", producing "Hello|||" + an
     * object with pid, uiId and langId "title" + "||_".
     */
    private fun process(original: String?, pid: String?, uiid: String?): String {
        if (original.isNullOrEmpty())
            return original ?: ""

        if (original.endsWith("||_")) {
            // With no "|||" present, the type is empty and the original text is returned
            // unchanged.
            val type = original.substringAfterLast("|||", "").substringBefore("||_", "")
            if (type.isEmpty()) {
                return original
            }
            // A type already wrapped in braces counts as processed, so running the text through
            // again does not nest descriptors.
            if (!type.startsWith("{") || !type.endsWith("}")) {
                val typeObj = JSONObject()
                if (!pid.isNullOrEmpty()) {
                    typeObj["pid"] = pid
                }
                if (!uiid.isNullOrEmpty()) {
                    typeObj["uiId"] = uiid
                }
                typeObj["langId"] = type
                val stringObj = typeObj.toJSONString()
                val prefix = original.substringBeforeLast("|||", "")
                return "$prefix|||$stringObj||_"
            }
        }
        return original
    }

    fun isI18NDebug(): Boolean {
        val debugService: AbsLanguageDebugStatusService? =
            MicroServiceManager.getInstance().findServiceByInterface<AbsLanguageDebugStatusService>(
                AbsLanguageDebugStatusService::class.java.name
            )
        // False when no debug service is registered.
        return debugService?.isDebugMode == true
    }
}
