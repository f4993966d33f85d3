/*
 * Reports the stages of a JS SDK load as tracking events through GZLBasicTrackUtils.eventInternal.
 * Each event gets a new map built from shared parameters plus its own fields. start must run
 * first. It records the start time and takes a snapshot of the basic parameters with a new random
 * container key, and most later events copy that snapshot, so one load run shares the key. end
 * reports the time elapsed since start and resets the timer. gainInfoByAtopFail instead reads
 * fresh basic parameters, so its events carry no container key.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import kotlin.jvm.JvmStatic

object GZLJSSDKTrackUtils {

    //开始
    private const val GZL_JS_SDK_TRACK_START = "12f5b213f896292b188e6f90278cb288"

    //结束
    private const val GZL_JS_SDK_TRACK_END = "cfdf7fdb48526750b72dda3c40f96db6"

    //SDK下载失败
    private const val GZL_JS_SDK_TRACK_DOWNLOAD_FAIL = "c563ce9fda5df1608647e5d9ead86c91"

    //SDK解压缩失败
    private const val GZL_JS_SDK_TRACK_UNZIP_FAIL = "f39abe7001384067b64bb30db4ba1451"

    //SDK tar包签名检查失败
    private const val GZL_JS_SDK_TRACK_SIGN_FAIL = "9032c2e4c39a13738682b7b0a7b0148d"

    //框架获取返回的信息不完整
    private const val GZL_JS_SDK_TRACK_ATOP_FAIL = "ab18cac639f073ea8c18b27c40b16ce0"

    /**
     * Millisecond timestamp that start sets and end resets to 0; end subtracts it from the current
     * time, so it only gives a duration after start has run.
     */
    private var startTime: Long = 0
    /**
     * Snapshot filled by start and copied into every event except gainInfoByAtopFail; it stays
     * empty until the first start, so earlier events carry only their own fields.
     */
    private var basicParams: MutableMap<String, Any?> = hashMapOf()


    /**
     * 开始
     */
    @JvmStatic
    fun start(jssdkVersion: String?) {
        startTime = System.currentTimeMillis()
        // A new HashMap is a copy, so adding the container key below leaves the map returned by
        // getBasicParams unchanged.
        basicParams = HashMap<String, Any?>(GZLBasicTrackUtils.getBasicParams())
        // A new key on each start groups this run's later events and separates them from earlier
        // runs.
        basicParams["_CONTAINER_UNI_KEY_"] = GZLBasicTrackUtils.generate16DigitRandomNumber()
        val param = hashMapOf<String, Any?>()
        // The event gets its own copy, so jssdkVersion is never written into the shared
        // basicParams.
        param.putAll(basicParams)
        param["jssdkVersion"] = jssdkVersion
        GZLBasicTrackUtils.eventInternal(GZL_JS_SDK_TRACK_START, param)
    }

    /**
     * 成功
     */
    @JvmStatic
    fun end(jssdkSize: Double?, downTime: Long?, jssdkVersion: String?) {
        val param = hashMapOf<String, Any?>()
        param.putAll(basicParams)
        param["jssdkSize"] = jssdkSize
        param["jssdkVersion"] = jssdkVersion
        param["down_time"] = downTime
        val time = System.currentTimeMillis()
        // Example: start at 5000 and end at 7500 give time 2500.
        param["time"] = time - startTime
        GZLBasicTrackUtils.eventInternal(GZL_JS_SDK_TRACK_END, param)
        // Reset so the next duration is measured from the next start call.
        startTime = 0
    }

    /**
     * 下载包时失败
     */
    @JvmStatic
    fun downloadTarFail(url: String?, errorMsg: String?, jssdkVersion: String?, progress: Int?) {
        val param = hashMapOf<String, Any?>()
        param.putAll(basicParams)
        param["url"] = url
        param["errorMsg"] = errorMsg
        param["jssdkVersion"] = jssdkVersion
        param["progress"] = progress
        GZLBasicTrackUtils.eventInternal(GZL_JS_SDK_TRACK_DOWNLOAD_FAIL, param)
    }


    /**
     * 解压缩文件过程中失败
     */
    @JvmStatic
    fun unzipFail(jssdkVersion: String?, errorMsg: String?) {
        val param = hashMapOf<String, Any?>()
        param.putAll(basicParams)
        param["jssdkVersion"] = jssdkVersion
        param["errorMsg"] = errorMsg
        GZLBasicTrackUtils.eventInternal(GZL_JS_SDK_TRACK_UNZIP_FAIL, param)
    }

    /**
     * 签名校验不通过
     */
    @JvmStatic
    fun tarSignFail(jssdkVersion: String?) {
        val param = hashMapOf<String, Any?>()
        param.putAll(basicParams)
        param["jssdkVersion"] = jssdkVersion
        GZLBasicTrackUtils.eventInternal(GZL_JS_SDK_TRACK_SIGN_FAIL, param)
    }


    @JvmStatic
    fun gainInfoByAtopFail(errorMsg: String?) {
        val param = hashMapOf<String, Any?>()
        // Uses fresh basic parameters rather than the start snapshot, so this event has no
        // _CONTAINER_UNI_KEY_ and does not depend on start having run.
        param.putAll(GZLBasicTrackUtils.getBasicParams())
        param["errorMsg"] = errorMsg
        GZLBasicTrackUtils.eventInternal(GZL_JS_SDK_TRACK_ATOP_FAIL, param)
    }

    @JvmStatic
    fun executeJSFail(errorMsg: String?) {
        val param = hashMapOf<String, Any?>()
        param.putAll(basicParams)
        param["errorMsg"] = errorMsg
        // A fixed errorType labels this failure as coming from the JS SDK.
        param["errorType"] = "JSSDK"
        GZLBasicTrackUtils.eventInternal("be418c1774e5924c41c86b017a40259d", param)
    }
}
