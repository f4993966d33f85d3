/*
 * Carries one gesture click: its layout type, action, function type and two display flags.
 */
package com.ralbenia.intelligent.view.activity.headgesture.event

data class HeadGestureClickEvent(
    val layoutType: Int,
    val gestureAction: Int,
    val isSupportPanoramicSound: Boolean,
    val isNormalGestureShow: Boolean,
    val functionType: Int
)
