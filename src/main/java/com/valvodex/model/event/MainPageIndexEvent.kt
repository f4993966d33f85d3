package com.valvodex.model.event

/**
 * 首页底部导航title
 * @property index 页面索引
 */
data class MainPageIndexEvent(
    var index: Int
)
