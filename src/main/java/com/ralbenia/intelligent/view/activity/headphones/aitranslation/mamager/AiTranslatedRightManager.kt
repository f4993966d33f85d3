/*
 * Keeps per-account, per-device free-time usage records for AI recording and translation in MMKV
 * as JSON, and converts, adds and formats durations. It also builds and opens the rights and
 * renewal web pages and reports how long the payment page was open. Each cache read, write and
 * clear builds its key from the same getCacheKeyPrefix(type) + model + sn layout. The payment-page
 * report depends on setStartTime having been called first.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager

import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.UseTimeRecordParamBean
import com.valvodex.model.control.ai.record.RecordingUseRecordRequest
import com.orhanobut.logger.Logger

/**
 * AI 翻译/录音权益相关工具：
 * 免费时长的本地缓存、时长换算与格式化、权益与续费页面跳转
 */
object AiTranslatedRightManager {
    /**
     * 添加 2 种“时间+单位(月...秒)”，返回 Pair(time, unit)。
     * 规则：
     * - 将 1/2/3/4/5/6/7 按 月/季/年/天/时/分/秒 映射为 5/6/7/4/3/2/1，数值越大时间越长。
     * - 若单位相同，直接相加；若单位不同，把单位更长的一项换算到更短的单位再相加。
     * - 入参或单位非法返回 (-1, -1)。
     */
    fun addTimeDurations(timeA: Int?, unitA: Int?, timeB: Int?, unitB: Int?): Pair<Int, Int> {
        // 非法输入快速失败
        if (timeA == null || unitA == null || timeB == null || unitB == null) {
            return Pair(-1, -1)
        }
        // toUnitCode ranks raw units by length so the comparison below can find the shorter unit;
        // convertTime still takes the raw units 1..7.
        val codeA = toUnitCode(unitA)
        val codeB = toUnitCode(unitB)
        if (codeA == -1 || codeB == -1) {
            return Pair(-1, -1)
        }

        // 同单位：直接相加，返回该单位
        if (codeA == codeB) {
            // Equal rank means equal raw unit, so the result keeps unitA; for example, 2 days plus
            // 3 days gives (5, 4).
            return Pair(timeA + timeB, unitA)
        }

        // 不同单位：保留“更短单位”，把另一项换算成该单位后相加
        return if (codeA > codeB) {
            // Example: 1 month plus 2 days has codes 5 and 4, so 1 month becomes 30 days and the
            // result is (32, 4).
            val timeAInB = convertTime(timeA, unitA, unitB)
            // A -1 from convertTime is passed on as the same (-1, -1) failure as invalid input.
            if (timeAInB == -1) Pair(-1, -1) else Pair(timeAInB + timeB, unitB)
        } else {
            // This branch mirrors the one above: the sum is expressed in unitA because it is the
            // shorter unit.
            val timeBInA = convertTime(timeB, unitB, unitA)
            if (timeBInA == -1) Pair(-1, -1) else Pair(timeA + timeBInA, unitA)
        }
    }

    /**
     * 构建权益地址
     * @param model 耳机型号
     * @param sn 耳机sn
     */
    fun getRightsUrl(model: String, sn: String): String {
        // The rights page and renewal page are built with the same model, sn and fixed numeric
        // arguments and differ only in path.
        var url = NetWorkApi.buildCommonQuery(
            model,
            sn,
            40,
            47,
            "/doc/ai_record/#/rights"
        )
        return  url

    }

    /**
     * 构建续费地址
     * @param model 耳机型号
     * @param sn 耳机sn
     */
    fun getMemberAlipayUrl(model: String, sn: String): String {
        val baseUrl = NetWorkApi.buildCommonQuery(
            model,
            sn,
            40,
            47,
            "/doc/memberAlipay/index.html"
        )
        // pageType with value 2 is joined with '&' onto whatever query the builder returned.
        return baseUrl+"&pageType="+2

    }

    /**
     * 创建缓存key的公共部分
     * @param tranType 类型：2 面对面 3 实时翻译 6 录音，其它返回空串
     */
    fun getCacheKeyPrefix(tranType: Int): String {
      // Each prefix ends with the logged-in account, so different accounts never share a key.
      // Unknown types give an empty prefix, which leaves only model plus sn in the caller's key.
      return  when(tranType){
            6 -> {
                "ai_record_free_time_use_key" + getAccount()
            }
            3 -> {
                "ai_translate_real_free_time_use_key" + getAccount()
            }
            2 -> {
                "ai_translate_face_to_face_free_time_use_key" +getAccount()
            }
            else -> ""
        }

    }

  /**
   * 保存使用领取免费时长记录
   * @param useTimeRecordParamBean 使用领取免费时长记录
   */

    fun saveUseTimeRecord(useTimeRecordParamBean: UseTimeRecordParamBean) {
        // The key is prefix, account, model, sn, and getUseTimeRecord and clearUseTime rebuild it
        // identically, so any change must be mirrored there. Saving again for the same key
        // overwrites the earlier JSON.
        val keyRecord = getCacheKeyPrefix(useTimeRecordParamBean.tranType) + useTimeRecordParamBean.model + useTimeRecordParamBean.sn
       //保存体验免费时长限制
        MMKVUtils.putString(keyRecord, GsonUtils.toJsonString(useTimeRecordParamBean))
    }

    fun getUseTimeRecord(model: String, sn: String, tranType: Int): UseTimeRecordParamBean? {
        var useTimeRecord: UseTimeRecordParamBean? = null
        val keyRecord = getCacheKeyPrefix(tranType) + model + sn
        var jsonRecord = MMKVUtils.getString(keyRecord, "")
        // 录音类型没有缓存时，迁移旧版存放在实时翻译 key 下的录音记录
        if (jsonRecord.isNullOrEmpty() && tranType == 6) {
            // Only a stored record whose own tranType is 6 is moved. A real-time translation
            // record under that key is left where it is.
            val legacyKeyRecord = getCacheKeyPrefix(3) + model + sn
            val legacyJsonRecord = MMKVUtils.getString(legacyKeyRecord, "")
            if (!legacyJsonRecord.isNullOrEmpty()) {
                val legacyRecord = GsonUtils.fromJson<UseTimeRecordParamBean>(
                    legacyJsonRecord,
                    UseTimeRecordParamBean::class.java
                )
                if (legacyRecord != null && legacyRecord.tranType == 6) {
                    useTimeRecord = legacyRecord
                    // The record is re-saved under the recording key before the old key is
                    // removed, so later calls find it directly and skip migration.
                    saveUseTimeRecord(useTimeRecord)
                    MMKVUtils.remove(legacyKeyRecord)
                    Logger.i("Migrated legacy AI recording duration cache")
                    return useTimeRecord
                }
            }
        }

        if (!jsonRecord.isNullOrEmpty() && !TextUtils.isEmpty(jsonRecord)) {
            useTimeRecord = GsonUtils.fromJson<UseTimeRecordParamBean>(jsonRecord, UseTimeRecordParamBean::class.java)
        }

        // A parsed record whose tranType differs from the requested one is treated as absent, so
        // callers only get records of the type they asked for.
        if  (useTimeRecord != null && useTimeRecord.tranType != tranType) {
            useTimeRecord = null
        }
        return useTimeRecord
    }
    /**
     * 清空使用领取免费时长记录
     * @param tranType 类型，用于生成缓存key
     */
    fun clearUseTime(model: String, sn: String, tranType: Int) {
        // This uses the same key layout as saveUseTimeRecord; the legacy real-time key is not
        // touched here.
        val keyRecord = getCacheKeyPrefix(tranType) + model + sn
        MMKVUtils.remove(keyRecord)
    }
    /**
     *  获取登录用户
     * @return 登录账号，未登录返回空串
     */
    fun getAccount(): String {
        // Any missing link in the login chain yields an empty string, and the cache keys use it
        // unchanged.
        return UserLoginData.getLoginInfo()?.accountInfo?.account ?: ""
    }
    /**
     * 获取时分秒
     * @param totalSeconds 总秒数
     * @return Triple<hh,mm,ss>
     */
    fun splitDuration(totalSeconds: Long): Triple<Long, Long, Long> {
        // Zero and negative totals both give (0, 0, 0).
        if (totalSeconds <= 0) {
            return Triple(0L, 0L, 0L)
        }

        // Example: 3725 seconds gives 1 hour with 125 seconds left, which is 2 minutes and 5
        // seconds. Hours are not capped at 24.
        val hours = totalSeconds / 3600    // 计算 N 秒对应的小时数
        val minutes = (totalSeconds % 3600) / 60 // 剩余秒数转分钟
        val seconds = totalSeconds % 60    // 剩余秒数转秒
        return  Triple(hours,minutes,seconds)
    }

    /**
     * 支付页打开时间（毫秒）
     */
    private var startTime: Long = 0
    /**
     * 记录支付页打开时间
     */
    fun setStartTime(startTimes: Long){
        startTime = startTimes
    }

    fun reportPayPageStop(model: String, sn: String) {
        val stopTime = System.currentTimeMillis()
        // This is milliseconds since the value given to setStartTime, truncated to whole seconds,
        // so 12,900 ms reports 12. setStartTime must receive a currentTimeMillis value when the
        // page opens.
        val pageTime = (stopTime - startTime) / 1000
        Logger.d("${getClassSimpleName()}" + " ai bug page stop time = $pageTime")

        // The duration is sent with model and sn under the fixed event name for the rights payment
        // page.
        BuriedPointUtils.reportSleepEventTotal(model, sn, pageTime, "agent_right_tran_pay_page")

    }
    /**
     * 格式化时长为 mm:ss 或 hh:mm:ss
     */
    fun formatDuration(timeCount: Long): String {
        // Negative input formats as 00:00 because splitDuration clamps it.
        val triple = AiTranslatedRightManager.splitDuration(timeCount)
        var hh = triple.first
        var mm = triple.second
        var ss = triple.third
        // Values below 10 get a leading zero and larger values print in full: 3725 gives 01:02:05
        // and 360000 gives 100:00:00.
        val hhStr = if (hh < 10) "0$hh" else "$hh"
        val mmStr = if (mm < 10) "0$mm" else "$mm"
        val ssStr = if (ss < 10) "0$ss" else "$ss"
        // The hour part is dropped only when it is zero, so 125 seconds shows as 02:05.
        return if(hhStr == "00")"${mmStr}:${ssStr}"
        else "${hhStr}:${mmStr}:$ssStr"
    }


    /** 把单位 1~7（月/季/年/天/时/分/秒）映射为单位码，码越大单位越长，-1 非法 */
    fun toUnitCode(unit: Int): Int = when (unit) {
        // Codes run from second (1) to year (7), with quarter placed between month and year.
        1 -> 5     //  月 30天
        2 -> 6     //  季
        3 -> 7     //  年 360天
        4 -> 4     //  天
        5 -> 3     //  时
        6 -> 2     //  分
        7 -> 1     //  秒
        else -> -1             // -1. 非法
    }

    /**
     * 将量 time 从单位 fromUnit 换算到 toUnit（仅适用于“月/季/年/天/时/分/秒”之间的粗略换算）
     * 换算基准（近似）：
     * - 月 = 30 天；季 = 90 天；年 = 360 天
     * - 天 = 24 小时；时 = 60 分；分 = 60 秒
     * 返回值一律向整数舍入（int 除法）；遇非法单位返回 -1。
     */
      fun convertTime(time: Int, fromUnit: Int, toUnit: Int): Int {
        // Equal units return the input as is, with no rounding.
        if (fromUnit == toUnit) return time

        // 统一换算为“秒”，再从秒换算到目标单位
        val seconds: Int = when (fromUnit) {
            // Example: 1 month expands to 2,592,000 seconds, which toUnit 4 divides by 86,400 to
            // give 30 days.
            1 -> time * 30 * 24 * 3600     // 月 = 30天 * 24小时 * 3600秒
            2 -> time * 90 * 24 * 3600     // 季 = 90天
            3 -> time * 360 * 24 * 3600    // 年 = 360天
            4 -> time * 24 * 3600
            5 -> time * 60 * 60
            6 -> time * 60
            7 -> time
            else -> -1
        }
        if (seconds == -1) return -1

        // Integer division truncates, so 90 seconds in minutes gives 1 and 20 days in months gives
        // 0.
        return when (toUnit) {
            1 -> seconds / (30 * 24 * 3600)      // 秒 → 月
            2 -> seconds / (90 * 24 * 3600)      // 秒 → 季
            3 -> seconds / (360 * 24 * 3600)     // 秒 → 年
            4 -> seconds / (24 * 3600)           // 秒 → 天
            5 -> seconds / 3600                  // 秒 → 时
            6 -> seconds / 60                    // 秒 → 分
            7 -> seconds                         // 秒 → 秒
            else -> return -1
        }
    }

    /**
     * 打开权益详情
     */
    fun openRightsPage(model: String,sn: String) {
        // Both openers build the same web-view route with toolbar and empty view off and differ
        // only in URL. navigation() runs only if build returns non-null.
        ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")?.apply {
            withBoolean("p_webview_is_show_toolbar", false)
            withBoolean("p_webview_is_show_empty_view", false)
            withString("p_webview_url", AiTranslatedRightManager.getRightsUrl(model,sn))
        }?.navigation()
    }
    fun openMemberAlipayPage(model: String,sn: String) {
        ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")?.apply {
            withBoolean("p_webview_is_show_toolbar", false)
            withBoolean("p_webview_is_show_empty_view", false)
            withString("p_webview_url", AiTranslatedRightManager.getMemberAlipayUrl(model,sn))
        }?.navigation()
    }
    /**
     * 构建使用记录上报请求
     */
    fun toUseRecordRequest(bean: UseTimeRecordParamBean): RecordingUseRecordRequest {
        // Only model, sn and useTime are copied, with useTime becoming useCount; tranType is not
        // carried over.
        return  RecordingUseRecordRequest().apply {
            model   = bean.model
            sn      = bean.sn
            useCount = bean.useTime
        }
    }
    /**
     * 复制使用记录并转换类型：2 → 1，3 → 2，其它保持 -1
     */
    fun mapTranType(bean: UseTimeRecordParamBean): UseTimeRecordParamBean {
        // A fresh bean is filled field by field, leaving the input unchanged. Types other than 2
        // and 3 keep the tranType this constructor call sets.
        return  UseTimeRecordParamBean("", "", -1, 0).apply {
            model   = bean.model
            sn      = bean.sn
            useTime = bean.useTime
            when(bean.tranType){
                2 -> tranType = 1
                3 -> tranType = 2
            }
        }
    }
}
