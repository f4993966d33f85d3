package com.valvodex.model.event

// 顺时计划删除刷新吸尘器首页列表展示
class RecepTimeListEvent (var isRefresh: Boolean)
