/*
 * Pairs a name with an Int img and count, both of which default to -1 when omitted.
 */
package com.valvodex.model.mall

data class MallMeUIBean(var img:Int=-1,var name:String,var count:Int=-1)
