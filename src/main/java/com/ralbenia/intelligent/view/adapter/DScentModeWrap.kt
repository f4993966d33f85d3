/*
 * Serializable pairing of an integer type with a ScentMachModeDTO, both reassignable.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.ScentMachModeDTO
import java.io.Serializable

class DScentModeWrap(var type:Int,  var scentMachModeDTO: ScentMachModeDTO): Serializable {

}
