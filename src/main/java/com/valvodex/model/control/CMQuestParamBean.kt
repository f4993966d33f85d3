package com.valvodex.model.control

/**
 * id : efadcfedcedfae
 * style : 3f24
 * token : <token>
 * userId : A1B2C3D4E5F6
 */
data class CMQuestParamBean(
    var id: String?,
    var style: String?,
    var token: String?,
    var userId: String?,
    var query:String?
)
