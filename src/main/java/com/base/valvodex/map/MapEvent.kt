package com.base.valvodex.map

/**
 * 地图切换参数
 */
class MapEvent (val action: Int, val isBaidu: Boolean)
