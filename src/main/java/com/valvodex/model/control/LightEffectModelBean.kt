/*
 * Holds resource ids, a model code and a mutable selection flag.
 */
package com.valvodex.model.control

data class LightEffectModelBean(var iconResId: Int,var isSelected:Boolean,val backgroundId:Int,val lightTextId:Int
,val lightTextSelectedColorId:Int,val lightModelCode:String) {
}
