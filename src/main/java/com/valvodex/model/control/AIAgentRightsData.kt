/*
 * Mutable record; only isChangeTranRight (false) and type (0) have defaults, other fields are
 * nullable.
 */
package com.valvodex.model.control

data class AIAgentRightsData(
    var appid: String?,
    var isChangeTranRight: Boolean = false,
    var deviceId: String?,
    var model: String?,
    var sn: String?,
    var type: Int = 0,
    var rightsTypeList: List<Int>?
)
