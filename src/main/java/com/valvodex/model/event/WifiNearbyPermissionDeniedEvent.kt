package com.valvodex.model.event

/**
 * @Description: 打开wifi权限被拒绝事件
 */
object WifiNearbyPermissionDeniedEvent
