package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

/**
 * 框架js加载列表。比较相等时忽略列表顺序。
 */
class JsFrameworkLoadList(val loadList: List<String>) {

    /**
     * An empty list throws on first equals or hashCode, not at construction. Duplicates still
     * count.
     */
    private val sortedLoadList: List<String> by lazy {
        if (loadList.isEmpty()) {
            throw IllegalStateException("Framework load list is empty")
        }
        loadList.sorted()
    }

    override fun equals(other: Any?): Boolean {
        return other is JsFrameworkLoadList && other.sortedLoadList == sortedLoadList
    }

    override fun hashCode(): Int {
        return sortedLoadList.hashCode()
    }
}
