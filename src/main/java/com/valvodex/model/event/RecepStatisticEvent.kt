package com.valvodex.model.event

// 设置吸尘器首页统计显示、隐藏
class RecepStatisticEvent (var isVisible: Boolean)
