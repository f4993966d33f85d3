package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

/**
 * 框架js加载列表。比较相等时忽略列表顺序。
 */
class JsFrameworkLoadList(val loadList: List<String>) {

    /**
     * An empty list compares equal only to another empty list. Duplicates still
     * count.
     */
    private val sortedLoadList: List<String> by lazy {
        if (loadList.isEmpty()) {
            return@lazy emptyList()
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
