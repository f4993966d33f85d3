package com.zenlanex.smart.gzlminiapp.core.app

/**
 * The red dots set on the board items of one page (or of all pages): how many were put on each
 * item key.
 */
class GZLBoardRedBotInfoBean {

    private val botNums = LinkedHashMap<String, Int>()

    /** Adds one red dot to the item. */
    @Synchronized
    fun plus(itemKey: String?) {
        if (itemKey == null) return
        botNums[itemKey] = (botNums[itemKey] ?: 0) + 1
    }

    /** Takes all red dots off the item. */
    @Synchronized
    fun clear(itemKey: String?) {
        if (itemKey == null) return
        botNums.remove(itemKey)
    }

    /** The red dots on the item (0 when none). */
    @Synchronized
    fun getBotNum(itemKey: String?): Int = itemKey?.let { botNums[it] } ?: 0

    /** The red dots on the given items together; keys that are not given are not counted. */
    @Synchronized
    fun getBotNumByFilterItemKeys(itemKeys: List<String?>): Int =
        itemKeys.filterNotNull().distinct().sumOf { botNums[it] ?: 0 }
}
