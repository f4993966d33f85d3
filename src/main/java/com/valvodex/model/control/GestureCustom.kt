package com.valvodex.model.control

/**
 * @param doubleClick     双击
 * @param longClick  长按
 */
data class GestureCustom(var doubleClick:Int?,var longClick:Int?, var singleClick: Int?, var tripleClick: Int?, var singlePressClick: Int?, var pentaClick: Int?)
