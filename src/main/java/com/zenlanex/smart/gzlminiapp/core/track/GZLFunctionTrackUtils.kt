/*
 * Tracks function mini programs opened inside a parent mini program and sends their events through
 * GZLBasicTrackUtils.eventInternal. start records a start time and caches a per-id parameter map,
 * and end reads both to report duration, then removes them. The success and failure methods reuse
 * the cached map when one exists and otherwise build and cache one. As a result, the random
 * _CONTAINER_UNI_KEY_ stays the same across all events for an id until end clears it. State lives
 * in two plain HashMaps keyed by the nullable miniProgramId, so every call with a null info or id
 * shares one slot.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

/**
 * describe: 功能小程序容器埋点工具类
 */
object GZLFunctionTrackUtils {
    private const val GZL_FUNCTION_TRACK_START = "c7de72e8709c7953c3c298b5fa51bef7"  //小程序启动参数
    private const val GZL_FUNCTION_TRACK_END = "94e930fdeb55a9c42f64f473d779b94d"  //小程序结束参数
    private const val GZL_FUNCTION_TRACK_JS_EXECUTE_SUCCESS = "986d623c882d284ec8142822bcf95c33"  //js api执行成功

    /**
     * Start time in milliseconds per miniProgramId. An entry is written only by start and removed
     * only by end.
     */
    private val functionStartTimeMap = HashMap<String?, Long>()
    /**
     * Cached event parameters per miniProgramId, including the parent key. A null value is treated
     * like a missing entry and rebuilt by the failure and success methods.
     */
    private val functionBasicParamsMap = HashMap<String?, MutableMap<String, Any?>?>()

    @JvmStatic
    fun start(miniFunctionInfo: MiniAppInfo?, pagePath: String?, parentMiniAppId: String?) {
        // A second start for the same id without an end overwrites the time, so the reported
        // duration counts from the latest start.
        functionStartTimeMap[miniFunctionInfo?.miniProgramId] = System.currentTimeMillis()

        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        val containerBasicParams = getFunctionParams(miniFunctionInfo)
        // Stored in the cached map, so every later event for this id also carries the parent's
        // key.
        containerBasicParams["_PARENT_CONTAINER_UNI_KEY_"] =
            GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)

        // Replaces any map cached by an earlier failure event. Events after this point therefore
        // carry a new _CONTAINER_UNI_KEY_.
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = containerBasicParams
        eventParams.putAll(containerBasicParams)

        //2.添加额外参数
        eventParams["pagePath"] = pagePath

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZL_FUNCTION_TRACK_START, eventParams)
    }

    @JvmStatic
    fun end(
        miniFunctionId: String?,
        pagePath: String?,
    ) {
        // If no start or cached map exists for the id, the event still goes out with only
        // pagePath, time and networkType.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        functionBasicParamsMap[miniFunctionId]
            ?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["pagePath"] = pagePath
        val endTime = System.currentTimeMillis()

        // Duration is end minus start in milliseconds. For example, a start at 1000 and an end at
        // 4500 gives 3500. With no recorded start, time is null.
        eventParams["time"] = functionStartTimeMap[miniFunctionId]?.let { endTime - it }
        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZL_FUNCTION_TRACK_END, eventParams)

        // Both entries are cleared only after sending. A later event for the same id builds fresh
        // parameters with a new random key.
        functionStartTimeMap.remove(miniFunctionId)
        functionBasicParamsMap.remove(miniFunctionId)
    }

    /**
     * 功能小程序JS API执行成功
     */
    @JvmStatic
    fun functionInjectJSSuccess(
        miniFunctionInfo: MiniAppInfo?, parentMiniAppId: String?, time: Long?,
    ) {
        // Here time comes from the caller and is not derived from functionStartTimeMap. If no map
        // is cached for the id yet, one is built and kept, so that end and later events share its
        // keys.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            // The parent key is stored once with the cached map. A different parentMiniAppId on a
            // later call for the same id is ignored.
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        // The cached map is copied rather than passed on, so the keys added below and the
        // networkType that eventInternal writes never leak into the cache.
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["time"] = time

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZL_FUNCTION_TRACK_JS_EXECUTE_SUCCESS, eventParams)
    }

    /**
     * 功能小程序注入JS到WebView失败
     */
    @JvmStatic
    fun functionInjectJSFail(
        miniFunctionInfo: MiniAppInfo?, parentMiniAppId: String?, errorMsg: String?,
    ) {
        // Follows the same build-or-reuse step as the success method before adding the error
        // fields.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        // This matches the "container" source used by GZLBasicTrackUtils.gainContainerI18nFail, so
        // the shared event id can be split by sender.
        eventParams["source"] = "functional" //触发端

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZLBasicTrackUtils.GZL_BASIC_TRACK_JS_EXECUTE_FAIL, eventParams)
    }

    /**
     * 功能小程序下载失败
     */
    @JvmStatic
    fun functionDownloadFail(
        miniFunctionInfo: MiniAppInfo?, parentMiniAppId: String?, errorMsg: String?,
    ) {
        // Reports under the shared package download failure id defined in GZLBasicTrackUtils,
        // tagged as functional.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        eventParams["source"] = "functional" //触发端

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZLBasicTrackUtils.GZL_TRACK_CODE_PACKAGE_DOWNLOAD_FAIL, eventParams)
    }

    /**
     * 功能小程序签名验证失败
     */
    @JvmStatic
    fun functionSignFail(
        miniFunctionInfo: MiniAppInfo?, parentMiniAppId: String?, errorMsg: String?,
    ) {
        // Same build-or-reuse flow, reported under the shared package signature failure id.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        eventParams["source"] = "functional" //触发端

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZLBasicTrackUtils.GZL_TRACK_CODE_PACKAGE_SIGN_FAIL, eventParams)
    }

    /**
     * 功能小程序解压失败
     */
    @JvmStatic
    fun functionUnZipFail(
        miniFunctionInfo: MiniAppInfo?, parentMiniAppId: String?, errorMsg: String?,
    ) {
        // Same build-or-reuse flow, reported under the shared package unzip failure id.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        eventParams["source"] = "functional" //触发端

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZLBasicTrackUtils.GZL_TRACK_CODE_PACKAGE_UNZIP_FAIL, eventParams)
    }

    /**
     * 功能小程序获取语言包失败
     */
    @JvmStatic
    fun gainFunctionI18nFail(
        miniFunctionInfo: MiniAppInfo?,
        parentMiniAppId: String?,
        errorMsg: String?,
    ) {
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        // Builds and caches parameters here too, so an i18n failure that arrives before start
        // still fixes the random key for this id.
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        eventParams["source"] = "functional" //触发端

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZLBasicTrackUtils.GZL_BASIC_TRACK_I18N_FAIL, eventParams)
    }

    /**
     * 功能小程序获取小程序信息失败
     */
    @JvmStatic
    fun gainFunctionInfoFail(
        miniFunctionInfo: MiniAppInfo?, parentMiniAppId: String?, errorMsg: String?,
    ) {
        // Same flow as the other failure methods, but sent under the shared GZL_TRACK_ATOP_FAIL
        // id.
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加功能小程序相关参数
        if (!functionBasicParamsMap.containsKey(miniFunctionInfo?.miniProgramId) || functionBasicParamsMap[miniFunctionInfo?.miniProgramId] == null) {
            //父容器小程序唯一标识
            val basicParams = getFunctionParams(miniFunctionInfo)
            basicParams["_PARENT_CONTAINER_UNI_KEY_"] =
                GZLMiniAppTrackUtils.getMiniAppSignalKey(parentMiniAppId)
            //补充埋点公用的公共参数
            functionBasicParamsMap[miniFunctionInfo?.miniProgramId] = basicParams
        }
        functionBasicParamsMap[miniFunctionInfo?.miniProgramId]?.let { eventParams.putAll(it) }

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        eventParams["source"] = "functional" //触发端

        //3.发送事件
        GZLBasicTrackUtils.eventInternal(GZLBasicTrackUtils.GZL_TRACK_ATOP_FAIL, eventParams)
    }

    /**
     * 功能小程序公共参数：小程序appId、小程序name、版本号、container低中高级别、当前平台、网络类型
     * @param miniApp null：仅添加公共参数，不添加容器公共参数
     */
    private fun getFunctionParams(miniApp: MiniAppInfo?): MutableMap<String, Any?> {
        //1.添加公共参数
        val basicParams = GZLBasicTrackUtils.getBasicParams() //添加公共参数

        //2.添加容器相关参数

        val params = HashMap<String, Any?>()
        // With a null miniApp no _CONTAINER_UNI_KEY_ is generated, so those events carry no
        // per-instance key.
        miniApp?.let {
            //添加功能小程序ID
            it.miniProgramId?.let {
                // Each field is put only when non-null, so a missing value leaves its key out
                // rather than storing null.
                params["appId"] = miniApp.miniProgramId
            }
            //添加功能小程序名称
            it.miniProgramName?.let {
                params["appName"] = miniApp.miniProgramName
            }
            //添加功能小程序版本号
            it.versionCode?.let {
                params["miniAppVersion"] = miniApp.versionCode
            }
            //添加子容器小程序唯一标识：16位随机数
            params["_CONTAINER_UNI_KEY_"] = GZLBasicTrackUtils.generate16DigitRandomNumber()
        }
        // The basic parameters are put last, so they would win on a key clash. The keys set above
        // do not overlap with them.
        params.putAll(basicParams)

        // A HashMap is returned instead of getBasicParams' ConcurrentHashMap, so callers can store
        // a null parent key without an exception.
        return params
    }
}
