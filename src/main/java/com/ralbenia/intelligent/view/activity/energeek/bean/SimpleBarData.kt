/*
 * One bar of a simple chart: an X-axis label and a value. Equality and hashing cover both fields.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

/**
 * 自定义柱状图数据类
 *
 *
 * @Description: 简化版数据模型：X轴标签 + Y轴组值
 */
class SimpleBarData {
    // X轴标签
    lateinit var label: String

    // Y轴组值
    var value: Float = 0f

    /**
     * This constructor does not set label, so it must be assigned first; otherwise equals,
     * hashCode and toString throw because they read the lateinit property.
     */
    constructor()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleBarData) return false

        // Uses compareTo rather than ==, so NaN equals NaN and 0.0f differs from -0.0f, consistent
        // with Float.hashCode.
        return label == other.label &&
                value.compareTo(other.value) == 0
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }


    override fun toString(): String {
        return "SimpleBarData(label=$label, value=$value)"
    }


}
