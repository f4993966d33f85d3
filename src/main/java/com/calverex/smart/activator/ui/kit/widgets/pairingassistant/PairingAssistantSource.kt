package com.calverex.smart.activator.ui.kit.widgets.pairingassistant

/**
 * 入口位置类型。
 */
public sealed class PairingAssistantSource(
    public val pageName: String,
    public val eventTag: String,
) {
    /**
     * 入口来源 1：自动扫描失败。
     */
    public object AutoScanFailure : PairingAssistantSource(
        pageName = "auto_scan_failure",
        eventTag = "auto_scan_failure"
    )

    /**
     * 入口来源 2：搜索结果失败。
     */
    public data class SearchResultFailure(
        val productName: String = "",
        val pid: String = "",
    ) : PairingAssistantSource(
        pageName = "search_result_failure",
        eventTag = "search_result_failure",
    )

    /**
     * AI Agent 的 `source` 取值：与 [eventTag] 一致。
     */
    public val aiBundleSource: String get() = eventTag
}
