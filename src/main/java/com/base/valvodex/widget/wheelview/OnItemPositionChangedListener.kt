package com.base.valvodex.widget.wheelview

/**
 * @description: 定义当 WheelView 中的项位置改变时触发的事件监听器
 */
interface OnItemPositionChangedListener
