package com.base.valvodex.widget.wheelview

/**
 * @description: 定义 WheelView 滚动状态改变时触发的事件监听器
 */
interface OnScrollChangedListener
