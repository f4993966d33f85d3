/*
 * Groups GestureClickItemBean lists by press pattern; each of the six lists is nullable and
 * mutable, so a pattern may be absent.
 */
package com.valvodex.model.control

data class GestureClickDataBean(
    var doubleClick: List<GestureClickItemBean>?,
    var longClick: List<GestureClickItemBean>?,
    var singleClick: List<GestureClickItemBean>?,
    var tripleClick: List<GestureClickItemBean>?,
    var singlePressClick: List<GestureClickItemBean>?,
    var pentaClick: List<GestureClickItemBean>?
)
