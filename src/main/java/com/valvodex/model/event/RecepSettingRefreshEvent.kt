package com.valvodex.model.event

// 吸尘器设置列表刷新
class RecepSettingRefreshEvent (var isRefresh: Boolean)
