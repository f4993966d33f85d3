/*
 * Mutable push payload holder: three nullable strings plus a non-null Int id.
 */
package com.valvodex.model.control

data class GooglePushDataBean(
    var k_JPush: String?,
    var url: String?,
    var params_1: String?,

    var id: Int
)
