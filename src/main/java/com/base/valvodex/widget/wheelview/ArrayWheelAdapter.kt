/*
 * Wheel adapter that turns the base adapter's items into display strings and finds an item's
 * index. Text comes from textProvider when set, else toString(). getFormattedText wraps the index
 * when looping and gives an empty string outside the list otherwise. indexOfItem returns
 * compareFunction's result whenever one is set.
 */
package com.base.valvodex.widget.wheelview

open class ArrayWheelAdapter<T>(
    data: List<T>?
) : BaseWheelAdapter<T>(data) {

    // 文本提供者
    private var textProvider: ((T?) -> String?)? = null

    // 滚动完成回调接口
    private var finishScrollCallback: OnFinishScrollCallback? = null

    // 回调接口定义
    fun interface OnFinishScrollCallback {
        fun onFinishScroll()
    }

    // 当前项的索引
    private var currentPosition: Int = 0

    // 自定义比较函数，用于查找项索引
    private var compareFunction: ((ArrayWheelAdapter<T>, Any?) -> Number)? = null

    // 格式化内容
    open fun formatItem(item: T?): String {
        // A provider returning null falls back to toString(); a null item gives an empty string.
        return textProvider?.invoke(item) ?: item?.toString() ?: ""
    }

    // 获取格式化后的文本
    open fun getFormattedText(index: Int): String {
        val size = getSize()
        if (size == 0) return ""

        return if (isLooping) {
            // Wraps any index into 0 until size: with size 5, index 7 gives 2, and index -1 gives
            // -1 % 5 = -1, plus 5 = 4.
            val actualIndex = (index % size).let { if (it < 0) it + size else it }
            formatItem(getItem(actualIndex))
        } else {
            if (index in 0 until size) {
                formatItem(getItem(index))
            } else ""
        }
    }

    // 获取当前选中的项
    fun getSelectedItem(): Any? {
        // Fires the finish-scroll callback before reading; a currentPosition outside the active
        // list yields null.
        finishScrollCallback?.onFinishScroll()
        return getItem(currentPosition)
    }

    // 查找项的索引
    fun indexOfItem(item: Any?, isCompareFormatText: Boolean): Int {
        // 优先使用自定义比较函数
        compareFunction?.let { return it(this, item).toInt() }

        // 遍历查找匹配项
        for (i in 0 until getSize()) {
            val dataItem = getItem(i)
            // With isCompareFormatText the argument is matched against the formatted String, so a
            // non-String never matches.
            val isTargetItem = if (isCompareFormatText) {
                // 比较格式化后的文本
                getFormattedText(i) == item
            } else {
                // 直接比较对象
                dataItem == item
            }

            if (isTargetItem) return i
        }

        return -1
    }

    fun setOnFinishScrollCallback(callback: OnFinishScrollCallback?) {
        finishScrollCallback = callback
    }

    fun setTextProvider(provider: ((T?) -> String?)?) {
        textProvider = provider
    }

    fun setItemIndexer(indexer: ItemIndexer?) {
        // 空实现
    }

    fun setCompareFunction(compareFn: ((ArrayWheelAdapter<T>, Any?) -> Number)?) {
        compareFunction = compareFn
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    fun setTextFormatter(formatter: TextFormatter?) {
        // 空实现
    }

    fun getItemOrNull(position: Int): T? = getItem(position)
}
