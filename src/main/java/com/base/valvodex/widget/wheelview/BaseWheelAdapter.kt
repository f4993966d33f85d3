/*
 * Holds the wheel's item list and an optional range copy of part of it. While range mode is on and
 * looping is off, getSize, getItem and dataList_ read the copy; otherwise they read the full list.
 */
package com.base.valvodex.widget.wheelview

abstract class BaseWheelAdapter<T>(data: List<T>?) {

    // 完整数据列表
    private val dataList = mutableListOf<T>()

    // 范围数据列表（通过 setRange 设置后使用）
    private val rangeDataList by lazy { mutableListOf<T>() }

    // 是否启用范围显示
    private var rangeEnabled = false

    // 是否启用循环滚动
    var isLooping = false

    // 初始化时设置数据
    init {
        data?.let { setData(it) }
    }

    // 获取范围数据列表（线程安全，延迟初始化）
    private val rangeData
        get() = rangeDataList

    // 获取当前有效数据列表
    val dataList_: List<T>
        get() = if (!isLooping && rangeEnabled) rangeData else dataList

    // 获取当前数据列表大小
    fun getSize(): Int = if (!isLooping && rangeEnabled) rangeData.size else dataList.size

    // 获取指定位置的 item（安全访问）
    fun getItem(position: Int): T? {
        // Example: 10 items and setRange(2, 4) give size 3, and getItem(0) returns dataList[2];
        // with isLooping on, all 10 are used again.
        return if (!isLooping && rangeEnabled) {
            if (isValidPosition(position, rangeData)) rangeData[position] else null
        } else {
            if (isValidPosition(position, dataList)) dataList[position] else null
        }
    }

    // 获取完整数据列表长度（不考虑范围）
    fun getDataCount(): Int = dataList.size

    // 校验位置是否合法
    protected fun isValidPosition(position: Int, dataList: List<T>): Boolean {
        return dataList.isNotEmpty() && position >= 0 && position < dataList.size
    }

    // 设置完整数据列表
    fun setData(data: List<T>) {
        dataList.clear()
        dataList.addAll(data)
    }

    // 设置显示范围
    fun setRange(min: Int, max: Int) {
        // Both ends must be valid indices with min <= max; otherwise range mode turns off.
        if (min < 0 || max < 0 || min > max ||
                !isValidPosition(min, dataList) || !isValidPosition(max, dataList)) {
            // 非法范围，重置状态
            rangeEnabled = false
            rangeData.clear()
            return
        }

        // 启用范围并生成范围数据
        rangeEnabled = true
        rangeData.clear()
        // A snapshot: a later setData does not refresh it until setRange runs again.
        for (i in min..max) {
            rangeData.add(dataList[i])
        }
    }

}
