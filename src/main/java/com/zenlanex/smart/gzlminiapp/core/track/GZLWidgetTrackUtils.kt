/*
 * Reports widget loading events keyed by a widgetId that getWidgetId builds by joining the app ids
 * and hashing the result. start stores a start time for each widget and a parameter map holding a
 * new container key and jssdkVersion. The failure methods and end copy that map, add app fields
 * from getWidgetInfoParams and their own fields, and send the result through
 * GZLBasicTrackUtils.eventInternal. widgetResourceAllReady stores a ready time, which end combines
 * with the start time to compute durations. No method removes map entries, so a widgetId keeps its
 * entries until a later start or ready call overwrites them.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.utils.MD5Utils
import kotlin.jvm.JvmStatic

object GZLWidgetTrackUtils {

    //开始
    private const val GZL_WIDGET_TRACK_START = "cd853801e5a9ad279242f9987a9eb27f"

    //程序加载、白屏时长、总时长
    private const val GZL_WIDGET_TRACK_END = "741957b242f6c1edec99984e8a5ce208"

    //小程序js执行失败
    private const val GZL_WIDGET_TRACK_JS_EXECUTE_FAIL = "4d8ec3c35ff87a39dff90b7107f4d250"


    /**
     * Per-widget snapshot written by start; for a widgetId that never started, the lookup yields
     * null, so those events go out without basic parameters or a container key.
     */
    private val widgetBasicParamsMap = hashMapOf<String, MutableMap<String, Any?>>()
    /**
     * Start times written by start; getWidgetStartTime and end read them.
     */
    private val widgetStartTimeMap = hashMapOf<String, Long>()
    /**
     * The nullable key type lets widgetResourceAllReady store an entry under a null widgetId.
     */
    private val widgetAllReadyTimeMap = hashMapOf<String?, Long>()
    /**
     * Cache flags set by widgetHasCache and read only by getWidgetHasCache.
     */
    private val miniAppHasCacheMap = hashMapOf<String?, Boolean>()

    /**
     * 获取widgetId
     */
    @JvmStatic
    fun getWidgetId(appIds: List<String>?): String {
        // A null or empty list yields an empty string, which callers may then use as a map key
        // like any other id.
        if (appIds.isNullOrEmpty().not()) {
            val widgetId = StringBuilder()
            appIds?.forEach {
                // The ids are joined with no separator, and order matters: ["a","b"] and ["ab"]
                // hash the same string, while ["b","a"] hashes a different one.
                widgetId.append(it)
            }
            return MD5Utils.md5(widgetId.toString())
        } else {
            return ""
        }
    }

    /**
     * 开始
     */
    @JvmStatic
    fun start(widgetId: String, jssdkVersion: String?, appIds: List<String>?) {
        // A repeat start for the same widgetId overwrites the earlier start time and parameters.
        widgetStartTimeMap[widgetId] = System.currentTimeMillis()
        val param = hashMapOf<String, Any?>()
        // Each call creates a new container key, so events after a restart carry a different key.
        val widgetBasicParams = getWidgetBasicParams()
        widgetBasicParams["jssdkVersion"] = jssdkVersion
        widgetBasicParamsMap[widgetId] = widgetBasicParams
        param.putAll(widgetBasicParams)
        // appIds goes only into this start event and is not stored in the widget parameters.
        param["appIds"] = appIds
        GZLBasicTrackUtils.eventInternal(GZL_WIDGET_TRACK_START, param)
    }


    /**
     * 组件js执行失败
     */
    @JvmStatic
    fun executeWidgetJSFail(
            widgetId: String?,
            miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?,
            failMap: Map<String, Any?>
    ) {
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams: MutableMap<String, Any?>? = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let {
            param.putAll(it)
        }
        param.putAll(getWidgetInfoParams(miniProgram))
        // failMap is added last, so any of its keys overrides a basic or app field with the same
        // name.
        param.putAll(failMap)
        GZLBasicTrackUtils.eventInternal(GZL_WIDGET_TRACK_JS_EXECUTE_FAIL,param)

    }

    /**
     * 组件下载资源包失败
     */
    @JvmStatic
    fun widgetCodePackageDownloadFail(
            widgetId: String?,
            miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?,
            url: String?,
            errorMsg: String?,
            progress: Int?
    ) {
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams: MutableMap<String, Any?>? = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let {
            param.putAll(it)
        }
        param.putAll(getWidgetInfoParams(miniProgram))
        param["url"] = url
        param["errorMsg"] = errorMsg
        param["progress"] = progress
        // The source field marks these code package failures as coming from the widget path.
        param["source"] = "widget"
        GZLBasicTrackUtils.eventInternal("ed145111504daaba7e83a6548c634afb", param)

    }

    /**
     * 组件签名校验不通过
     */
    @JvmStatic
    fun widgetCodePackageSignFail(widgetId: String?, miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?) {
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams: MutableMap<String, Any?>? = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let {
            param.putAll(it)
        }

        param.putAll(getWidgetInfoParams(miniProgram))
        param["source"] = "widget"
        GZLBasicTrackUtils.eventInternal("0710a2389bb83f8d7704bbdb907bb6b1", param)

    }

    /**
     * 组件资源包解压缩失败
     */
    @JvmStatic
    fun widgetCodePackageUnzipFail(widgetId: String?, miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?) {
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams: MutableMap<String, Any?>? = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let {
            param.putAll(it)
        }
        param.putAll(getWidgetInfoParams(miniProgram))
        // This event always reports an empty errorMsg because the method takes no error text.
        param["errorMsg"] = ""
        param["source"] = "widget"
        GZLBasicTrackUtils.eventInternal("399a1fb19be357ca90c123c453df56f6", param)

    }

    /**
     * 组件调用jsbridge 获取国际化文案失败
     */
    @JvmStatic
    fun gainWidgetI18nFail(
            widgetId: String?,
            miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?,
            errorMsg: String?,
    ) {
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams: MutableMap<String, Any?>? = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let {
            param.putAll(it)
        }
        param.putAll(getWidgetInfoParams(miniProgram))

        param["errorMsg"] = errorMsg
        param["source"] = "widget"
        GZLBasicTrackUtils.eventInternal("2040a8820454fa86e1a95e4a61085472", param)
    }

    /**
     * 组件调用jsbridge 获取小程序信息失败
     */
    @JvmStatic
    fun gainWidgetInfoFail(
            widgetId: String?,
            miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?,
            errorMsg: String?,
    ) {
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams: MutableMap<String, Any?>? = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let {
            param.putAll(it)
        }
        param.putAll(getWidgetInfoParams(miniProgram))

        param["errorMsg"] = errorMsg
        param["source"] = "widget"
        // Sends the same event id and field names as gainWidgetI18nFail.
        GZLBasicTrackUtils.eventInternal("2040a8820454fa86e1a95e4a61085472", param)
    }

    /**
     * 是否存在本地缓存
     */
    @JvmStatic
    fun widgetHasCache(widgetId: String?, hasCache: Boolean) {
        miniAppHasCacheMap[widgetId] = hasCache
    }

    /**
     * 获取是否存在本地缓存
     */
    @JvmStatic
    fun getWidgetHasCache(widgetId: String): Boolean {
        // Returns false for an id that widgetHasCache never recorded.
        return miniAppHasCacheMap[widgetId] ?: false
    }


    /**
     * 获取开始时间戳
     */
    @JvmStatic
    fun getWidgetStartTime(widgetId: String): Long {
        // Returns 0 when start never ran for this id.
        return widgetStartTimeMap[widgetId] ?: 0
    }

    /**
     * 所有资源加载完毕
     */
    @JvmStatic
    fun widgetResourceAllReady(widgetId: String?) {
        // Meant to run between start and end; a later call overwrites the earlier time, so end
        // measures from the last ready time.
        widgetAllReadyTimeMap[widgetId] = System.currentTimeMillis()
    }
    /**
     * 成功
     */
    @JvmStatic
    fun end(widgetId: String) {
        // Read once, so renderTime and launchTime end at the same instant.
        val time = System.currentTimeMillis()
        val param = hashMapOf<String, Any?>()
        val widgetBasicParams = widgetBasicParamsMap[widgetId]
        widgetBasicParams?.let { param.putAll(it) }
        // Example: start at 1000, ready at 1300 and end at 1800 give resourceReadyTime 300,
        // renderTime 500 and launchTime 800. A missing ready or start time leaves that duration null.
        param["resourceReadyTime"] =
                widgetAllReadyTimeMap[widgetId]?.let { r -> widgetStartTimeMap[widgetId]?.let { r - it } }
        param["renderTime"] = widgetAllReadyTimeMap[widgetId]?.let { time - it }
        param["launchTime"] = widgetStartTimeMap[widgetId]?.let { time - it }
        // end leaves the stored times in place, so a second end for the same id measures from the
        // same start and ready times.
        GZLBasicTrackUtils.eventInternal(GZL_WIDGET_TRACK_END, param)
    }

    //组件固定参数
    private fun getWidgetBasicParams(): MutableMap<String, Any?> {
        val basicParams = GZLBasicTrackUtils.getBasicParams()
        val param = hashMapOf<String, Any?>()
        // The key is set before putAll, so a _CONTAINER_UNI_KEY_ inside the basic parameters would
        // replace this random one.
        param["_CONTAINER_UNI_KEY_"] = GZLBasicTrackUtils.generate16DigitRandomNumber()
        param.putAll(basicParams)
        return param

    }


    /**
     * Adds appId, appName and miniAppVersion only when each value is non-null; a null miniProgram
     * gives an empty map.
     */
    private fun getWidgetInfoParams(miniProgram: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?): Map<String, Any?> {
        val params = hashMapOf<String, Any?>()
        miniProgram?.apply {
            miniProgramId?.let {
                params["appId"] = it
            }
            miniProgramName?.let {
                params["appName"] = it
            }
            versionCode?.let {
                params["miniAppVersion"] = it
            }
        }
        return params
    }


}
