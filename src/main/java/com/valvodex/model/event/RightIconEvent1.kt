package com.valvodex.model.event

// 未读消息数量变化
class RightIconEvent1(val isShow: Boolean)
