/*
 * Debug switches for the mini app container, most of them read from one DToolsData record that is
 * stored as fastjson text in MMKV. The getters built on that record return null, or
 * JSEngineType.NONE, unless GZLMiniAppUtil.isAppDebug() is true. Every read parses the stored text
 * again, so a change saved through saveDToolsData or addMiniApp shows up on the next call. The
 * scan URL, the debug-injection flag and a second engine choice each use their own MMKV key. IDE
 * debug flags are kept per mini app in memory only. debugJS loads scripts from the debug_plugin_js
 * asset folder when injection is on.
 */
package com.zenlanex.smart.gzlminiapp.core.debug

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.ide.DToolsData
import com.zenlanex.smart.gzlminiapp.core.api.ide.DToolsPreChangeData
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import java.io.File
import java.io.IOException
import java.io.InputStream

object GZLDebugUtil {
    /**
     * MMKV key for the whole DToolsData record as JSON; dToolsData() parses it and
     * saveDToolsData() replaces it.
     */
    private const val DTOOLS_DATA_JSON = "dtools_data_json"
    private const val KEY_MINIAPP_SCAN_URL = "miniAppScanUrl"
    private const val KEY_MINIAPP_DEBUG_INJECT_JS = "miniAppDebugInjectJs"
    private const val KEY_MINIAPP_DEBUG_JSENGINE_TYPE = "key_miniapp_debug_jsengine_type"
    /**
     * Maps a mini app id to its IDE debug flag; it is never written to storage here, so it is
     * empty after each restart.
     */
    private val isDebugMap = mutableMapOf<String, Boolean>()

    @JvmField
    var isIDEDebug = false
    /**
     * Asset folder that debugJS scans; each file name is appended to it with File.separator.
     */
    const val DEBUG_ASSETS_DIR = "debug_plugin_js"

    /**
     * In a debug build, injection is on by default when no value was ever saved; outside debug
     * builds it is always off, whatever setDebugInjectJS stored.
     */
    @JvmStatic
    fun isInjectDebugJS(): Boolean {
        if (!GZLMiniAppUtil.isAppDebug()) {
            return false
        }
        return GZLMMKVManager.getBoolean(KEY_MINIAPP_DEBUG_INJECT_JS, true)
    }

    @JvmStatic
    fun setScanUrl(url: String?) {
        GZLMMKVManager.set(KEY_MINIAPP_SCAN_URL, url ?: "")
    }

    /**
     * Has no debug-build check; it returns the "" default when the key is unset, just as it does
     * after setScanUrl(null).
     */
    @JvmStatic
    fun getScanUrl(): String? {
        return GZLMMKVManager.getString(KEY_MINIAPP_SCAN_URL, "")
    }

    fun setIDEDebug(miniAppId: String?, isDebug: Boolean) {
        // Null or empty ids are ignored, which means the !! below cannot throw.
        if (TextUtils.isEmpty(miniAppId)) return
        isDebugMap[miniAppId!!] = isDebug
    }

    fun isIDEDebug(miniAppId: String?): Boolean {
        // Unknown ids, including null, read as false.
        return isDebugMap[miniAppId] ?: false
    }

    /**
     * Reads view.js from the mini app's package directory into one string; returns null when the
     * app is null or the file does not exist.
     */
    @JvmStatic
    fun getIDELocalViewJS(miniApp: MiniApp?): String? {
        if (miniApp == null) return null
        val viewJS =
            File(GZLMiniAppPackage.getMiniAppPackageDirPath(miniApp.miniAppInfo) + "/view.js")
        return if (viewJS.exists()) GZLFileUtils.readFileToString(viewJS.path) else null
    }

    /**
     * Returns goPre of the first preChangeListData entry whose key matches. Null, which is not the
     * same as false, means there is no answer: not a debug build, an empty key, no record, no list
     * or no match.
     */
    @JvmStatic
    fun isPreChange(key: String?): Boolean? {
        if (GZLMiniAppUtil.isAppDebug() && !TextUtils.isEmpty(key)) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                val list = dToolsData.preChangeListData
                if (list != null) {
                    for (data in list) {
                        if (key == data.key) {
                            return data.goPre
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * miniAppName 小程序名称
     */
    @JvmStatic
    fun addMiniApp(key: String?, miniAppName: String?, bundle: Bundle?) {
        // Only the token "experience" sets goPre to true; a missing bundle or any other token
        // stores false.
        val token = if (bundle == null) null else bundle.getString("miniapp_pre_token")
        if (GZLMiniAppUtil.isAppDebug()) {
            // A missing record or list is created fresh, so the first call saves a record with a
            // single entry.
            var dToolsData = dToolsData()
            if (dToolsData == null) dToolsData = DToolsData()
            var list = dToolsData.preChangeListData
            if (list == null) list = ArrayList()
            // Removes at most one entry with the same key and breaks at once, because continuing
            // to iterate after a removal would throw ConcurrentModificationException. The new
            // entry is added at the end; for example, entries [a, b] with key a become [b, a].
            for (data in list) {
                if (data.key == key) {
                    list.remove(data)
                    break
                }
            }
            list.add(
                DToolsPreChangeData(
                    key,
                    miniAppName,
                    "experience" == token
                )
            )
            // The whole record is written back, so its other fields are kept as they were parsed.
            dToolsData.preChangeListData = list
            saveDToolsData(JSON.toJSONString(dToolsData))
        }
    }

    @JvmStatic
    fun getContainerVersion(): String? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.containerVersion
            }
        }
        return null
    }

    /**
     * fastjson returns null for empty text, and a parse failure is printed and also returns null,
     * so callers see "no record" in both cases.
     */
    fun dToolsData(): DToolsData? {
        return try {
            JSON.parseObject(
                GZLMMKVManager.getString(DTOOLS_DATA_JSON),
                DToolsData::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    val routerUrlString: String?
        get() {
            if (GZLMiniAppUtil.isAppDebug()) {
                val dToolsData = dToolsData()
                if (dToolsData != null) {
                    return dToolsData.routerUrlString
                }
            }
            return null
        }

    @JvmStatic
    fun getJSEngine(): JSEngineType {
        // A missing record and a record with no engine both fall back to NONE.
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            var jsEngineType: JSEngineType? = null
            if (dToolsData != null) {
                jsEngineType = dToolsData.jsEngineType
            }
            return jsEngineType ?: JSEngineType.NONE
        }
        return JSEngineType.NONE
    }

    @JvmStatic
    fun getJssdkUrlString(): String? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.jssdkUrl
            }
        }
        return null
    }

    @JvmStatic
    fun getJssdkVersion(): String? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.jssdkVersion
            }
        }
        return null
    }
    fun isJsFrameworkEagerInit(): Boolean? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.jssdkEagerInit
            }
        }
        return null
    }

    fun isViewInjectParallel(): Boolean? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.viewInjectParallel
            }
        }
        return null
    }

    fun memSwitch(): Boolean? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.memCache
            }
        }
        return null
    }

    fun useNewLauncher(): Boolean? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.useNewLauncher
            }
        }
        return null
    }

    fun useApiManagerV2(): Boolean? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.useApiManagerV2
            }
        }
        return null
    }

    fun useRawDataChannel(): Boolean? {
        if (GZLMiniAppUtil.isAppDebug()) {
            val dToolsData = dToolsData()
            if (dToolsData != null) {
                return dToolsData.useRawDataChannel
            }
        }
        return null
    }


    /**
     * Replaces the whole record; null is stored as an empty string, which dToolsData() then reads
     * as no record.
     */
    fun saveDToolsData(dToolsDataJson: String?) {
        GZLMMKVManager.set(DTOOLS_DATA_JSON, dToolsDataJson ?: "")
    }

    /**
     * Builds a readable summary of the active debug overrides between a header and a footer
     * string. Each line is added only when its value is set: SDK URL and version together, the
     * names of mini apps with goPre true, memCache, a non-NONE engine, and the container version.
     */
    @SuppressLint("all")
    fun getDToolsInfo(): String {
        if (GZLMiniAppUtil.isAppDebug()) {
            val context = GZLMiniAppUtil.getAppContext()
            val dToolsData = dToolsData()
            val infoSb = StringBuilder()
            if (!TextUtils.isEmpty(dToolsData?.jssdkUrl) && !TextUtils.isEmpty(dToolsData?.jssdkVersion)) {
                infoSb.append(context.getString(R.string.dtools_miniapp_infos_1)).append("\n")
            }
            val pre = StringBuilder()
            if (dToolsData != null) {
                dToolsData.preChangeListData.let { preList ->
                    if (preList != null) {
                        for (data in preList) {
                            if (data.goPre == true) {
                                // Names are joined with a trailing comma, so apps A and B give
                                // "A,B,".
                                pre.append(data.miniAppName).append(",")
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(pre.toString())) {
                infoSb.append(context.getString(R.string.dtools_miniapp_infos_2))
                    .append(pre).append("\n")
            }
            dToolsData?.let { dTools->
                dTools.memCache?.let { memCache->
                    infoSb.append(context.getString(R.string.dtools_miniapp_infos_3))
                        .append(memCache).append("\n")
                }
            }

            if (dToolsData?.jsEngineType != null && dToolsData.jsEngineType != JSEngineType.NONE) {
                infoSb.append(context.getString(R.string.dtools_miniapp_infos_4))
                    .append(dToolsData.jsEngineType).append("\n")
            }
            if (!TextUtils.isEmpty(dToolsData?.containerVersion)) {
                infoSb.append(context.getString(R.string.dtools_miniapp_infos_7))
                    .append(dToolsData?.containerVersion).append("\n")
            }
            // Header and footer are added only when at least one line was collected; otherwise an
            // empty string is returned, as it is outside debug builds.
            if (!TextUtils.isEmpty(infoSb)) {
                return context.getString(R.string.dtools_miniapp_infos_5) + "\n" + infoSb + context.getString(
                    R.string.dtools_miniapp_infos_6
                ) + "\n"
            }
        }
        return ""
    }

    /**
     * Reads an engine name from its own key, separate from the DToolsData engine that getJSEngine
     * uses, and with no debug-build check. valueOf throws IllegalArgumentException if the stored
     * name matches no constant.
     */
    @JvmStatic
    fun getJSEngine1(): JSEngineType {
        return JSEngineType.valueOf(
            GZLMMKVManager.getString(
                KEY_MINIAPP_DEBUG_JSENGINE_TYPE,
                JSEngineType.NONE.name
            ) ?: JSEngineType.NONE.name
        )
    }

    @JvmStatic
    fun setJSEngine1(jsEngine: JSEngineType) {
        GZLMMKVManager.set(KEY_MINIAPP_DEBUG_JSENGINE_TYPE, jsEngine.name)
    }

    @JvmStatic
    fun setDebugInjectJS(injectDebugJS: Boolean) {
        GZLMMKVManager.set(KEY_MINIAPP_DEBUG_INJECT_JS, injectDebugJS)
    }

    /**
     * Returns null when injection is off. Otherwise it returns a list, possibly empty, of the
     * asset files with non-empty content, in the order assets.list gives them.
     */
    @JvmStatic
    val debugJS: List<DebugJsInfo>?
        get() {
            if (!isInjectDebugJS()) {
                return null
            }
            val debugJsInfos = mutableListOf<DebugJsInfo>()
            var stream: InputStream? = null
            // An IOException while listing or reading stops the scan, but the scripts collected
            // before it are still returned.
            try {
                val app = GZLMiniAppUtil.getApplication()
                val assets = app.assets
                val files = assets.list(DEBUG_ASSETS_DIR)
                if (files != null && files.isNotEmpty()) {
                    for (fileName in files) {
                        // This one script is always left out of the injected set.
                        if (TextUtils.equals(fileName, "TUNINavigatorManager.js")) {
                            continue
                        }
                        stream = assets.open(DEBUG_ASSETS_DIR + File.separator + fileName)
                        val jsContent = GZLFileUtils.readFileToString(stream)
                        if (!TextUtils.isEmpty(jsContent)) {
                            debugJsInfos.add(DebugJsInfo().also {
                                it.fileName = fileName
                                it.jsContent = jsContent
                            })
                        }
                    }
                }
                for (info in debugJsInfos) {
                    val fileName = info.fileName
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return debugJsInfos
        }

    class DebugJsInfo {
        @JvmField
        var fileName: String? = null
        @JvmField
        var jsContent: String? = null
    }
}
