/*
 * Immutable value holding a recipient's name, phone, address parts, postcode and seller note;
 * every field is non-null.
 */
package com.valvodex.model.mall.request

data class MallOrderReqAddrBean(
    val areacode: String,
    val province: String,
    val city: String,
    val region: String,
    val detailAddress: String,
    val name: String,
    val phone: String,
    val postCode:String,
    val sellerNote: String) {



}
