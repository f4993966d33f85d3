/*
 * Holds model, sn and type; the rights filters default to null and changeTranRight defaults to
 * false.
 */
package com.valvodex.model.control

data class AiRightsParamBean(
    var model: String?,
    var sn: String?,
    var type: Int,
    val rightsType: Int? = null,
    val rightsTypeList: List<Int>? = null,
    val changeTranRight: Boolean = false
)
