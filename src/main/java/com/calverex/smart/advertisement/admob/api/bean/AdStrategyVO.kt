/*
 * Holds the serializable strategy details for one ad position. Every field is mutable and nullable
 * except fatigue, which defaults to 0.
 */
package com.calverex.smart.advertisement.admob.api.bean

import java.io.Serializable

/**
 * 层级2：广告配置详情与策略
 */
class AdStrategyVO : Serializable {
    // --- 展示配置 ---
    var posCode: String? = null
    var posName: String? = null
    /**
     * appId and applicationId are separate fields, and each is set on its own.
     */
    var appId: String? = null // 所属的应用ID

    // --- 平台与网关 ---
    var os: String? = null
    var strategyId: String? = null
    var strategyVersion: String? = null // 策略版本
    var applicationId: String? = null
    var adUnitId: String? = null       // 广告单位 ID
    var adUnitName: String? = null

    // --- 父级控制 ---
    var adFormat: String? = null  // 广告格式
    /**
     * 疲劳度控制
     */
    var fatigue = 0

    // --- 其他扩展配置 ---
    var recommendCategory: String? = null // 模块商品类目

    // --- 轻应用扩展字段 ---
    var contentUrl: String? = null // 广告内容链接
    /**
     * The refresh time is stored as a String and is not parsed in this class.
     */
    var refreshTime: String? = null // 刷新时间

    /**
     * Prints all fourteen fields. A new field must be added here as well to appear in this output.
     */
    override fun toString(): String {
        return "AdStrategyVO(posCode=$posCode, posName=$posName, appId=$appId, " +
                "os=$os, strategyId=$strategyId, strategyVersion=$strategyVersion, " +
                "applicationId=$applicationId, adUnitId=$adUnitId, adUnitName=$adUnitName, " +
                "adFormat=$adFormat, fatigue=$fatigue, recommendCategory=$recommendCategory, " +
                "contentUrl=$contentUrl, refreshTime=$refreshTime)"
    }
}
