package com.valvodex.model.event

/**
 * 双pageActivity子页面事件
 * @property isHide 是否隐藏
 */
data class HideSecondPageEvent(var isHide:Boolean)
