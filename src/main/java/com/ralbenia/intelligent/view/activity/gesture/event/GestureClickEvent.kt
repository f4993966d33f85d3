/*
 * Carries one gesture click: layout, gesture, panoramic sound, page and function type.
 */
package com.ralbenia.intelligent.view.activity.gesture.event

data class GestureClickEvent(val layoutType/*设备布局类型*/: Int, val gestureAction/*被点击手势*/: Int, val isSupportPanoramicSound/*设备是否支持全景音*/: Boolean, val isNormalGestureShow/*手势配置页面*/: Boolean, val functionType/*功能类型*/: Int)
