package com.base.valvodex.widget.wheelview

/**
 * @description: 定义用于索引 WheelView 项的接口
 */
interface ItemIndexer
