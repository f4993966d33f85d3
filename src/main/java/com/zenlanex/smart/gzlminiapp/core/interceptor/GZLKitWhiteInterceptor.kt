/*
 * Enforces an API whitelist: a module/method pair listed in the whitelist can be called only by
 * the mini app ids attached to it, and any pair that is not listed passes. The companion object
 * holds a cache shared by all instances. That cache is the whitelist bean, loaded lazily from MMKV
 * storage, plus a derived map keyed by "module.method". requestKitWhiteList fetches a fresh list,
 * and on success saveKitWhiteListByCache writes it to storage and replaces both in-memory caches.
 * onInterceptApi scans the bean's list directly, and the async hook reuses that sync decision.
 */
package com.zenlanex.smart.gzlminiapp.core.interceptor

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.ApiWhiteList
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWhiteListInfoBean
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Kit API whitelist: an API (moduleName + methodName) listed in the whitelist
 * may only be called by the mini apps in its miniprogramIds; unlisted APIs pass.
 */
public class GZLKitWhiteInterceptor : BaseInterceptor() {

    override fun onInterceptApi(info: InterceptorInfo, callback: IGZLResultCallback2<String>?): DealAction {
        val listBean = getKitWhiteListByCache()
        val whiteList = listBean?.kitWhitelistInfoList
        if (whiteList.isNullOrEmpty()) return DealAction.NEXT
        // Only the first matching entry counts; a later duplicate for the same module and method
        // is ignored.
        val first = whiteList.firstOrNull { whiteItem ->
            GZLLog.d(TAG, "filter: ${whiteItem.moduleName}-${whiteItem.methodName} --> ${info.module}-${info.method}")
            whiteItem.methodName == info.method && whiteItem.moduleName == info.module
        }
        first ?: return DealAction.NEXT
        GZLLog.d(TAG, "find whiteItem: ${first.methodName}")
        // A listed API with a null id list rejects every caller.
        if (first.miniprogramIds?.contains(info.miniAppId) == true) {
            GZLLog.d(TAG, "next: ${info.miniAppId}")
            return DealAction.NEXT
        }
        GZLLog.e(TAG, "consumed: ${info.miniAppId}: ${first.methodName}")
        // The call is reported as CONSUMED even when there is no callback to receive the
        // permission error.
        callback?.run {
            this.callbackFailResult(TUNIPluginError.MINIAPP_API_NO_PERMISSION)
        }
        return DealAction.CONSUMED
    }

    override fun onInterceptApiAsync(
        info: InterceptorInfo,
        callback: IGZLResultCallback2<String>?,
        interceptorCallback: InterceptorCallback,
    ) {
        // The decision is made synchronously, and exactly one of onNext or onConsumed is invoked.
        when (onInterceptApi(info, callback)) {
            DealAction.NEXT -> interceptorCallback.onNext()
            else -> interceptorCallback.onConsumed()
        }
    }

    public companion object {
        private const val TAG = "GZLKitWhiteInterceptor"

        private const val MINI_APP_KIT_WHITE_LIST = "miniapp_kit_white_list"

        /**
         * The list is parsed from storage at most once per process unless saveKitWhiteListByCache
         * replaces it.
         */
        private var mKitWhiteList: MiniWhiteListInfoBean? = null

        private var whiteListMap: Map<String, ApiWhiteList>? = null

        private fun toWhiteListMap(bean: MiniWhiteListInfoBean): Map<String, ApiWhiteList> {
            // Entries missing a module or method are dropped, and for duplicate keys the last
            // entry wins. For example, module "device", method "scan" and ids ["a1", "a1"] give
            // the key "device.scan" with the set {"a1"}.
            return bean.kitWhitelistInfoList?.filter { it.moduleName != null && it.methodName != null }
                ?.associate { kitWhiteListInfo ->
                    val key = "${kitWhiteListInfo.moduleName}.${kitWhiteListInfo.methodName}"
                    val apiWhiteList = ApiWhiteList(
                        kitWhiteListInfo.moduleName,
                        kitWhiteListInfo.methodName,
                        kitWhiteListInfo.miniprogramIds?.toSet() ?: setOf())
                    Pair(key, apiWhiteList)
                } ?: mapOf()
        }

        @JvmStatic
        @JvmOverloads
        public fun requestKitWhiteList(listener: OnResponseListener<MiniWhiteListInfoBean>? = null) {
            // On failure, the cached list stays as it was.
            GZLAtopRequest().queryWhiteList(object : OnResponseListener<MiniWhiteListInfoBean> {
                override fun onSuccess(wrapper: BusinessResponseWrapper?, data: MiniWhiteListInfoBean?, origin: String?) {
                    data?.let { saveKitWhiteListByCache(it) }
                    listener?.onSuccess(wrapper, data, origin)
                }

                override fun onFailure(wrapper: BusinessResponseWrapper?, data: MiniWhiteListInfoBean?, origin: String?) {
                    listener?.onFailure(wrapper, data, origin)
                }
            })
        }

        @JvmStatic
        public fun getKitWhiteListByCache(): MiniWhiteListInfoBean? {
            // An empty or unparsable stored string returns null without caching anything, so
            // storage is read again on the next call.
            if (mKitWhiteList != null) return mKitWhiteList
            val result = GZLMMKVManager.getString(MINI_APP_KIT_WHITE_LIST)
            var bean: MiniWhiteListInfoBean? = null
            if (result.isNullOrEmpty()) {
                return bean
            }
            try {
                bean = JSON.parseObject(result, MiniWhiteListInfoBean::class.java)
            } catch (exception: JSONException) {
                return bean
            }
            mKitWhiteList = bean
            GZLLog.d(TAG, "get mmkv cache: $bean")
            return bean
        }

        public fun getKitWhiteListMapByCache(): Map<String, ApiWhiteList>? {
            // Once built, the map is reused until a save rebuilds it. If the bean is cached but
            // the map is not, the map is built from the cached bean.
            if (whiteListMap != null) return whiteListMap
            val listBean = getKitWhiteListByCache()
            listBean ?: return null
            val map = toWhiteListMap(listBean)
            whiteListMap = map
            return map
        }

        @JvmStatic
        public fun saveKitWhiteListByCache(data: MiniWhiteListInfoBean) {
            // Storage is written first, then the bean and the map, so that both in-memory caches
            // match what was just persisted.
            val result = JSON.toJSONString(data)
            GZLMMKVManager.set(MINI_APP_KIT_WHITE_LIST, result)
            mKitWhiteList = data
            whiteListMap = toWhiteListMap(data)
        }
    }
}
