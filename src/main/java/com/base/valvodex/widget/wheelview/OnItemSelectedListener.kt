/*
 * Single-method callback given the wheel, its adapter and the chosen position.
 */
package com.base.valvodex.widget.wheelview

/**
 * @description: 定义当选择 WheelView 中的项时触发的事件监听器
 */
fun interface OnItemSelectedListener {
    fun onItemSelected(
        wheelView: PickWheelView,
        adapter: ArrayWheelAdapter<*>,
        position: Int
    )
}
