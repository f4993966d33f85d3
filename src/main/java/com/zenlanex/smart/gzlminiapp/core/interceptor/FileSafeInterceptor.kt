/*
 * Records a statistics event whenever a mini app calls an API whose module and method appear in a
 * remotely configured list, and never blocks the call. The constructor reads the configuration
 * string once and turns it into a map from module name to method names. The async hook checks that
 * map and then hands the call to the base class. The sync hook always lets the call through
 * without recording anything.
 */
package com.zenlanex.smart.gzlminiapp.core.interceptor

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

class FileSafeInterceptor : BaseInterceptor() {
    private var deviceOrGroupMap: MutableMap<String, List<String>>? = HashMap()

    init {
        // The configuration is a JSON object whose values are JSON arrays of method names; a parse
        // failure is caught below and leaves the map holding only the entries added before it.
        try {
            val value = GZLWrapper.valueString("crossPlatform:TTTRule", "deviceOrGroupList", "")
            val deviceOrGroupListJson = JSON.parseObject(value)
            val set = deviceOrGroupListJson?.entries
            set?.forEach {
                if (deviceOrGroupMap != null) {
                    deviceOrGroupMap!![it.key] =
                        JSON.parseArray(it.value.toString(), String::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInterceptApiAsync(
        info: InterceptorInfo,
        callback: IGZLResultCallback2<String>?,
        interceptorCallback: InterceptorCallback,
    ) {
        // 事件通知，不拦截
        eventStat(deviceOrGroupMap, info.module, info.method, info.miniAppId ?: "")
        // The base class makes the actual pass-or-block decision; this class only observes.
        super.onInterceptApiAsync(info, callback, interceptorCallback)
    }

    override fun onInterceptApi(info: InterceptorInfo, callback: IGZLResultCallback2<String>?): DealAction {
        return DealAction.NEXT
    }

    private fun eventStat(
        deviceOrGroupMap: Map<String, List<String>>?,
        module: String,
        method: String,
        miniAppId: String,
    ) {
        // With the map {"device": ["publish"]}, a call to device/publish sends the event, while
        // device/other or any unlisted module returns here or below without sending.
        if (deviceOrGroupMap == null || deviceOrGroupMap.isEmpty() || !deviceOrGroupMap.containsKey(
                module,
            )
        ) {
            return
        }
        val deviceOrGroupList = deviceOrGroupMap[module]
        if (deviceOrGroupList == null || deviceOrGroupList.isEmpty()) {
            return
        }
        if (!deviceOrGroupList.contains(method)) {
            return
        }
        val map = HashMap<String, String>()
        map["module"] = module
        map["method"] = method
        map["miniAppId"] = miniAppId
        GZLWrapper.event("a32dcsav42es4x4as3j8s0xa7xn3wi1m", map)
    }
}
