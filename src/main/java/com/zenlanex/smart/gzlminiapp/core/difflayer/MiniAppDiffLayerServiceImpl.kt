/*
 * Serves other modules by parsing CSS-style colour strings into Android colour ints and by
 * forwarding method calls and hit-test switches to the native views of a mini app page. Colours
 * pass through parseColor, which handles theme variables, trimming, hex, rgb/rgba, hsl/hsla and
 * named colours. parseHexColor reorders hex strings into the #AARRGGBB form that Color.parseColor
 * reads. Calls and switches are routed through DiffLayerBasicEventHandler's page manager, looked
 * up by miniAppId and extraId taken from the Bundle. invoke may arrive on any thread and is posted
 * to the main thread before any view is touched.
 */
package com.zenlanex.smart.gzlminiapp.core.difflayer

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.annotation.AnyThread
import androidx.annotation.MainThread

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.AbsMiniAppDiffLayerService
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.bean.InvokeParams
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.thingmodule_annotation.ThingService

import java.util.Locale

/**
 * 不规则涂层对外提供的服务
 * <p>
 * @className: MiniAppDiffLayerServiceImpl
 */
@ThingService("com.zenlanex.smart.gzlminiapp.core.api.difflayer.AbsMiniAppDiffLayerService")
class MiniAppDiffLayerServiceImpl : AbsMiniAppDiffLayerService(), Loggable by Tag("MiniAppDiffLayerService") {
    /**
     * The handler is created on first use and always targets the main looper, whichever thread
     * calls invoke.
     */
    private val mainHandler : Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun parseColorInt(color: String): Int {
        return parseColorInt("", color)
    }

    /**
     * Any failure, whether in theme lookup, a helper or an unreadable result, falls back to white
     * instead of throwing.
     */
    override fun parseColorInt(miniAppId: String, color: String): Int {
        try {
            val cleanColor = parseColor(miniAppId, color)
            return Color.parseColor(cleanColor)
        } catch (e: Exception) {
            e.printStackTrace()
            return Color.WHITE
        }
    }

    @MainThread
    private fun invokeInternal(
        miniAppId: String, extraId: String?,
        params: InvokeParams,
        success: ITUNIChannelCallback<ThingPluginResult<in Any>>?,
        fail: ITUNIChannelCallback<ThingPluginResult<in Any>>?
    ) {
        val pageManager = DiffLayerBasicEventHandler.instance.getDiffLayerPageManager(miniAppId, extraId)
        // The manager must belong to the requested miniAppId. Otherwise, as on the early returns
        // below, neither success nor fail is called.
        if (pageManager == null || pageManager.miniAppId != miniAppId) {
            return
        }
        val miniEngineNativeView = pageManager.getNativeView(params.id, params.pageId)
        if (miniEngineNativeView == null) {
            return
        }
        try {
            // Exceptions thrown by the view are only logged, never passed on to the caller.
            miniEngineNativeView.invoke(params, success, fail)
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) {
                logE(e, "invoke error: " + e.message)
            }
        }
    }

    private fun parseColor(miniAppId: String, colorStr: String, defaultColor:String = "#FF000000"): String {
        // An empty input yields the default, which is opaque black unless the caller passes
        // another.
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor
        }

        // 首先判断是否是app 基础颜色自定义参数，只针对app级别的变量
        if (colorStr.startsWith("--app-")) {
            // Theme variables are resolved per miniAppId and returned without going through the
            // hex reordering below.
            try {
                val styleColor = AppThemeUtil.getConfigValue(miniAppId, colorStr)
                return GZLColorUtil.parseColor(miniAppId, styleColor.toString()) ?: defaultColor
            }catch (e:Exception){
                e.printStackTrace()
                return defaultColor
            }

        }

        var start = 0
        var end = colorStr.length-1
        var startedTrimming = false
        // This lowercases the input and then trims characters <= ' ' from both ends: start
        // advances past leading blanks, then end walks back. An all-blank input leaves start =
        // length, which gives an empty substring.
        val input = colorStr.lowercase(Locale.getDefault()).apply {
            while (start <= end) {
                val checkIndex = if (startedTrimming) end else start
                val match = this[checkIndex] <= ' '

                if (startedTrimming) {
                    if (!match) break
                    end--
                } else if (match) {
                    start++
                } else {
                    startedTrimming = true
                }
            }
        }.substring(start, end+1)

        // The rgb and hsl prefixes also cover rgba and hsla. Anything not matched, and not found
        // in the named-colour map, falls back to defaultColor.
        when {
            input == "initial" -> return "#FF000000"
            input.startsWith("#") -> return parseHexColor(input)
            input.startsWith("rgb") || input.startsWith("rgba") -> {
                val rgbaColor = GZLColorUtil.parseRGBAColor(input)
                return rgbaColor
            }
            input.startsWith("hsl") || input.startsWith("hsla") -> {
                return GZLColorUtil.parseHSLAColor(input)
            }
            else -> GZLColorUtil.mapCSSNamedColors[input]?.let{
                return it
            } ?: run {
                return defaultColor
            }
        }
    }

    private fun parseHexColor(colorStr: String): String {
        val charArr = colorStr.toCharArray()
        val count = charArr.count()
        return when (count) {
            // #RRGGBBAA becomes #AARRGGBB. For example, "#112233ab" drops "ab", inserts 'b' and
            // then 'a' after '#', and gives "#ab112233".
            9 -> {
                val builder = StringBuilder(colorStr)
                val gb = charArr[count - 1]
                val ga = charArr[count - 2]
                val startIndex = count - 2
                val endIndex = count
                builder.delete(startIndex,endIndex)
                builder.insert(1, gb)
                builder.insert(1, ga)
                builder.toString()
            }
            // Short forms double each digit: "#abc" becomes "#aabbcc", and "#abcd" becomes
            // "#ddaabbcc" with alpha moved to the front. Other lengths pass through unchanged.
            4, 5 -> {
                val builder = StringBuilder()
                val b = charArr[1]
                val g = charArr[2]
                val r = charArr[3]
                builder.append(charArr[0])
                builder.append(b).append(b)
                builder.append(g).append(g)
                builder.append(r).append(r)
                if (count == 5) {
                    // 透明度移到最前面：#AARRGGBB
                    val a = charArr[4]
                    builder.insert(1, a)
                    builder.insert(1, a)
                }
                builder.toString()
            }
            else -> colorStr
        }
    }

    override fun disableNativeHit(bundle: Bundle) {
        val disabled = bundle.getBoolean("disabled", false)
        val pageId = bundle.getString("pageId")
        val miniAppId = bundle.getString("miniAppId", null)
        val extraId = bundle.getString("extraId", null)
        if (isEnabled(LogType.D)) {
            logD("disableNativeHit => $disabled pageId => $pageId")
        }
        if (TextUtils.isEmpty(miniAppId) || TextUtils.isEmpty(pageId)) {
            return
        }
        val pageManager = DiffLayerBasicEventHandler.instance.getDiffLayerPageManager(miniAppId, extraId)
        if (pageManager == null || miniAppId == null || pageManager.miniAppId != miniAppId || pageId == null) {
            return
        }
        // If the page has no dispatcher, the flag is silently not set. When it is set, native hits
        // are off and every touch counts as web.
        pageManager.getTouchEventDispatcher(pageId)?.disableNativeHit=disabled
    }

    @AnyThread
    override fun invoke(
        params: InvokeParams,
        bundle: Bundle,
        success: ITUNIChannelCallback<ThingPluginResult<in Any>>?,
        fail: ITUNIChannelCallback<ThingPluginResult<in Any>>?
    ) {
        if (isEnabled(LogType.D)) {
            logD("invoke: " + JSON.toJSONString(params))
        }
        val miniAppId: String? = bundle.getString("miniAppId", null)
        val extraId: String? = bundle.getString("extraId", null)
        // Without a miniAppId the call is dropped, and neither callback is invoked.
        if (miniAppId.isNullOrEmpty()) {
            return
        }
        // Page-manager lookup and the view call run later on the main thread, so this method
        // returns before the view is invoked.
        mainHandler.post {
            invokeInternal(miniAppId, extraId, params, success, fail)
        }
    }
}
