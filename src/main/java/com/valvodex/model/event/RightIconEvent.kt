package com.valvodex.model.event

// 设置home右上角图标仓倒计时状态变化
class RightIconEvent (val isShow: Boolean)
