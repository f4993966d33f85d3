/*
 * Wraps one nullable, reassignable list of GestureDataV2Bean entries in a data class.
 */
package com.valvodex.model.control

data class GestureConfigLayoutV2Bean(var gestureData: List<GestureDataV2Bean>?)
