package com.valvodex.model.event

// 刷新页面事件
const val ACTION_REFRESH = 0x00;
