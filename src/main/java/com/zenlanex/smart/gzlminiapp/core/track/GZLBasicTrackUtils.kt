/*
 * Builds tracking event parameter maps and sends them through GZLWrapper.event. Every sending path
 * ends in eventInternal, including the function mini program events in GZLFunctionTrackUtils.
 * getBasicParams builds a fresh map of shared parameters on each call: container version,
 * platform, device level and network type. Callers copy that map into their own event map and then
 * add event-specific keys before sending.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.NetworkStatusUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

/**
 * describe: 容器埋点工具类
 */
object GZLBasicTrackUtils {
    const val GZL_TRACK_CODE_PACKAGE_DOWNLOAD_FAIL = "ed145111504daaba7e83a6548c634afb"  //小程序资源包下载失败
    const val GZL_TRACK_CODE_PACKAGE_SIGN_FAIL = "0710a2389bb83f8d7704bbdb907bb6b1"   //小程序资源包签名验证失败
    const val GZL_TRACK_CODE_PACKAGE_UNZIP_FAIL = "399a1fb19be357ca90c123c453df56f6"  //小程序资源包解压失败
    const val GZL_TRACK_ATOP_FAIL = "2040a8820454fa86e1a95e4a61085472"  //atop接口调用失败
    const val GZL_BASIC_TRACK_JS_EXECUTE_FAIL = "be418c1774e5924c41c86b017a40259d"  //js api执行失败
    const val GZL_BASIC_TRACK_I18N_FAIL = "e3bdcdbf4ae6480a33a8f0cd731024da" //获取语言包失败

    /**
     * 容器内获取语言包失败
     */
    @JvmStatic
    fun gainContainerI18nFail(
        errorMsg: String?,
        basicParams: MutableMap<String, Any>,
    ) {
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加公共参数
        eventParams.putAll(basicParams)

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg
        // GZLFunctionTrackUtils.gainFunctionI18nFail sends the same event id with source
        // "functional", so this value is what separates the two senders.
        eventParams["source"] = "container" //触发端

        //3.发送事件
        eventInternal(GZL_BASIC_TRACK_I18N_FAIL, eventParams)
    }

    /**
     * 小程序JS API执行失败
     */
    @JvmStatic
    fun executeJSFail(errorMsg: String?) {
        val eventParams = HashMap<String, Any?>() //本次事件携带的参数
        //1.添加公共参数
        eventParams.putAll(getBasicParams())

        //2.添加额外参数
        eventParams["errorMsg"] = errorMsg

        //3.发送事件
        eventInternal(GZL_BASIC_TRACK_JS_EXECUTE_FAIL, eventParams)
    }

    /**
     * The event is always logged first. In a debug app the method then returns before networkType
     * is set and before anything is sent. It writes networkType into the caller's map, replacing
     * any value copied from getBasicParams with a fresh lookup that may be null.
     */
    fun eventInternal(eventId: String, params: MutableMap<String, Any?>) {
        GZLLog.i("GZLBasicTrackUtils", "eventId: $eventId, params: $params")

        if (GZLWrapper.isAppDebug()) return

        //1.经过发送事件之前的特殊处理
        //添加网络类型参数
        params["networkType"] = getNetworkTypeValue()

        //2.发送事件
        GZLWrapper.event(eventId, params)
    }

    /**
     * Each of the 16 characters is an independent digit from 0 to 9, and leading zeros are kept
     * (for example "0071…"). That is why a String is returned rather than a number.
     */
    fun generate16DigitRandomNumber(): String {
        val random = Random()
        val sb = StringBuilder(16)
        for (i in 0 until 16) {
            sb.append(random.nextInt(10)) // 生成0到9之间的随机数
        }
        return sb.toString()
    }

    /**
     * 计算字符串字节数换成KB
     */
    @JvmStatic
    fun calculateStringKB(str: String?): Double {
        // A null string counts as 0 bytes. Kotlin's toByteArray encodes as UTF-8, so "你好" gives 6
        // bytes and 6 / 1024.0 ≈ 0.00586 KB.
        val byteSize = str?.toByteArray()?.size ?: 0
        return byteSize / 1024.0
    }

    /**
     * 公共参数
     */
    fun getBasicParams(): MutableMap<String, Any> {
        // ConcurrentHashMap rejects null values, which is why networkType is only put after a
        // non-null check.
        val basicParams = ConcurrentHashMap<String, Any>()
        //小程序容器版本号
        basicParams["containerVersion"] = GZLMiniAppVersion.getContainerVersion()
        //当前平台：Android。
        basicParams["platformType"] = "Android"
        //设备性能级别：高性能手机：high；中端手机：middle；低端手机：low
        basicParams["device"] = when (DeviceUtil.getLevel(GZLMiniAppUtil.getApplication())) {
            DeviceUtil.LEVEL.HIGH -> "high"
            DeviceUtil.LEVEL.MIDDLE -> "middle"
            DeviceUtil.LEVEL.LOW -> "low"
            else -> ""
        }

        if (getNetworkTypeValue() != null) {
            //网络类型
            basicParams["networkType"] = getNetworkTypeValue()!!
        }

        return basicParams
    }

    /**
     * The network type is looked up from the application context on every call, not cached, so two
     * calls can return different values.
     */
    fun getNetworkTypeValue(): String? {
        return NetworkStatusUtil.getNetworkType(GZLMiniAppUtil.getApplication())
            .networkTypeValue
    }
}
