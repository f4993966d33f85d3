/*
 * Pairs a scent mode with the integer type that ScentModeAdapter uses to place its customize
 * header.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.ScentMachModeDTO
import java.io.Serializable

class ScentModeWrap(var type: Int, var scentMachModeDTO: ScentMachModeDTO) : Serializable
