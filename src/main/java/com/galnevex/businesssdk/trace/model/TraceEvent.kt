/*
 * Defines the tracking events as a closed set of immutable Gson-mapped records, one subtype per
 * kind of event. Every subtype carries the same five shared fields, and each subtype except Custom
 * supplies a default eventId string. Play, Background and AppStart also default metaId to a
 * constant, while the other subtypes require the caller to pass it. The timestamp defaults to
 * TimeProvider's clock at the moment an instance is constructed, so an event is stamped when it is
 * created rather than when it is serialized or sent.
 */
package com.galnevex.businesssdk.trace.model

import com.google.gson.annotations.SerializedName
import com.galnevex.businesssdk.trace.time.TimeProvider

/**
 * Because the class is sealed, a when expression over TraceEvent can cover every subtype without
 * an else branch, and adding a subtype makes such expressions fail to compile until the new case
 * is handled.
 */
sealed class TraceEvent {
    /**
     * Custom takes this as a required constructor argument; every other subtype defaults it to a
     * fixed string such as "click", which a caller can still override by naming the parameter.
     */
    abstract val eventId: String
    /**
     * Play defaults this to 65315, Background to 10548 and AppStart to 1050; in PageView,
     * PageExit, Click, Exposure and Custom it has no default and must be passed.
     */
    abstract val metaId: Int
    /**
     * Every subtype declares this without a default, so each constructor call must pass it
     * explicitly, even when the value is null.
     */
    abstract val sessionId: String?
    abstract val properties: Map<String, String>
    /**
     * The default is evaluated on each construction, but data class copy() keeps the existing
     * value unless one is passed. It also takes part in equals and hashCode, so two otherwise
     * identical events created at different times are not equal.
     */
    abstract val timestamp: Long

    // 页面浏览事件
    data class PageView(
        @SerializedName("metaId") override val metaId: Int,
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("pageName") val pageName: String? = null,
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "pageview",
    ) : TraceEvent()

    // 页面退出事件
    data class PageExit(
        @SerializedName("metaId") override val metaId: Int,
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("pageName") val pageName: String? = null,
        @SerializedName("duration") val duration: Long? = null,
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "pageExit"
    ) : TraceEvent()

    // 点击事件
    data class Click(
        @SerializedName("metaId") override val metaId: Int,
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("elementName") val elementName: String? = null,
        @SerializedName("elementType") val elementType: String? = null,
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "click"
    ) : TraceEvent()

    // 曝光事件
    data class Exposure(
        @SerializedName("metaId") override val metaId: Int,
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("contentId") val contentId: String? = null,
        @SerializedName("contentType") val contentType: String? = null,
        @SerializedName("position") val position: Int? = null,
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "exposure"
    ) : TraceEvent()

    // 播放事件
    data class Play(
        @SerializedName("metaId") override val metaId: Int = 65315,// 固定metaId 65315
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "play"
    ) : TraceEvent()

    // 后台事件 (固定metaId: 10548)
    data class Background(
        @SerializedName("metaId") override val metaId: Int = 10548, // 固定metaId 10548
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("duration") val duration: Int, // 后台持续时间
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "background"
    ) : TraceEvent()

    // 应用启动事件 (固定metaId: 1050)
    data class AppStart(
        @SerializedName("metaId") override val metaId: Int = 1050, // 固定metaId 1050
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("startType") val startType: StartType, // 启动类型
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
        @SerializedName("eventId") override val eventId: String = "startUp"
    ) : TraceEvent() {
        /**
         * 启动类型枚举
         */
        enum class StartType(val value: String) {
            COLD("0"), // 冷启动
            /**
             * value must stay distinct from COLD's value so the two start types can be told apart
             * wherever value is read.
             */
            HOT("1")   // 热启动
        }
    }

    // 自定义事件
    data class Custom(
        @SerializedName("eventId") override val eventId: String,
        @SerializedName("metaId") override val metaId: Int,
        @SerializedName("sessionId") override val sessionId: String?,
        @SerializedName("properties") override val properties: Map<String, String> = emptyMap(),
        @SerializedName("timestamp") override val timestamp: Long = TimeProvider.currentTimeMillis(),
    ) : TraceEvent()
}
