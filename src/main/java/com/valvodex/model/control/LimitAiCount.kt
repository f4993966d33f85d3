/*
 * Serializable snapshot of the AI quota and daily chat and realtime translation counts; the quota,
 * used count, fee account and used-free tallies can be reassigned, while the other totals stay
 * fixed.
 */
package com.valvodex.model.control

import java.io.Serializable

data class LimitAiCount(
    var limitCount: Int,//使用限额，0=设备未激活，1=免费产品暂不支持，-1=无限制，正常数=具体限制数量
    var currentCount: Int,//当前已经使用的次数
    var feeAccount: Int,//可用扣费账号（0=支付宝，1=微信）
    val translateChat: Long,//对话翻译每日免费+不免费次数
    val translateChatFree: Long,//对话翻译每日免费次数
    val translateChatUsed: Long,//对话翻译每日总已使用次数
    var translateChatUsedFree: Long, //对话翻译每日已使用的免费次数
    val translateRealtime: Long,//实时翻译每日免费+不免费次数
    val translateRealtimeFree: Long,//实时翻译每日总的免费次数
    val translateRealtimeUsed: Long,//实时翻译每日总的使用次数
    var translateRealtimeUsedFree: Long//实时翻译每日已使用免费次数
) :Serializable
