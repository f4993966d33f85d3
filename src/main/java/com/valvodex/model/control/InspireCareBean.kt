/*
 * Serializable holder for one Boolean flag, compared by value.
 */
package com.valvodex.model.control

import java.io.Serializable

data class InspireCareBean(val showInspireCare: Boolean) :
    Serializable {

}
