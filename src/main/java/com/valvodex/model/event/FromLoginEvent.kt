package com.valvodex.model.event

/**
 * 登录状态事件
 * @property isLogin 登录状态
 */
data class FromLoginEvent(
    var isLogin: Int
)
