/*
 * Serializable address record whose equality and hash cover all twelve properties; only id and
 * memberId are read-only.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallAddressBean(
    var addressName: String?,
    var areaCode: String?,
    var city: String?,
    var defaultStatus: Int,
    var detailAddress: String?,
    val id: Long,
    val memberId: Long,
    var name: String?,
    var phone: String?,
    var postCode: String?,
    var province: String?,
    var region: String?
) : Serializable
