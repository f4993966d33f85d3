/*
 * Groups a mutable name list, a read-only service list and a jump flag defaulting to false.
 */
package com.valvodex.model.control

data class NgrDictBean(
    val app_aramis_recommend_name: MutableList<AppAramisRecommendName>?,
    val im_exclusive_customer_service: List<CustomerService>?,
    var isJump : Boolean? = false
)
