package com.valvodex.model.event

/**
 *@Description  语音状态切换，手势监听状态维护
 */
data class ShowGestureEvent(val isShow: Boolean)
